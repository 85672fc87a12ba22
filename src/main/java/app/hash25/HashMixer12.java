/*
 * Turns ints, strings, int and long arrays, int grids and string maps into scrambled ints and
 * longs, printable strings, byte arrays, sorted arrays, string chunks, histograms and hash-keyed
 * buckets, using chains of XOR, add, multiply, shift and rotate steps on local variables. Each
 * method starts from fixed constants and the public seed field, and none assigns a field, so apart
 * from the call into MixHasher5 a result depends only on the arguments and on seed at call time,
 * and the methods can be called in any order. Inputs are bounded first: strings to 64 characters,
 * arrays to 32 elements, grids to 16 rows of 16 cells, while maps are read in full. Null strings
 * act as empty, null arrays and grids as having no elements, and a null map gives an empty map.
 */
package app.hash25;

import app.hash66.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string, array and map mixing functions keyed by {@link #seed}.
 */
public final class HashMixer12 {

    /**
     * Key read by the methods below. It is public and not final, so code outside this class can
     * change it, and every later call then produces different results for the same arguments. No
     * method of this class assigns it.
     */
    public int seed = 751649;
    public final long modulus = 101588099L;

    /** Mixes two ints, then folds the result into a Euclidean remainder chain of their magnitudes. */
    public long euclidMix(int a, int b) {
        // The inputs reach base only through a ^ b, so swapping a and b leaves base unchanged. The
        // two arguments differ only in the remainder chain at the end, where a is paired with acc
        // and b with mix.
        int base = a ^ b ^ this.seed;
        int reversed = Integer.reverse(base);
        int mix = 101588887;
        int key = reversed ^ 0x60e1f97;
        int state = this.seed;
        int t = base - (((0x60e1f97 | state) ^ 0x296) + state * 101588887);
        int u = t - (101588887 >> (t & 0x1f));
        int acc = u - (u ^ key);
        int rounds = 3;
        // Runs three rounds. next is taken before the test, and rounds moves 3, 2, 1; the loop
        // stops when rounds reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mix -= (Integer.reverse(acc) ^ acc) + (acc - mix);
            acc = acc * this.seed ^ key * key;
            rounds = next;
        }
        // Integer.bitCount gives 0, 1 and 1 for k = 0, 1 and 2, so each pass folds acc into mix
        // with a small, fixed change.
        for (int k = 0; k < 3; k++) {
            key += acc + acc;
            mix -= Integer.bitCount(k) ^ acc;
        }
        int tail = key + ((acc + key) * 135 - this.seed * mix);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte of acc plus 1 makes each operand at least 1, so the loop below always ends
        // on a gcd of at least 1.
        long o = Math.abs((long) a) + (acc & 0xff) + 1L;
        long dd = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm. When o becomes zero, prev holds gcd(o, dd) of the starting values.
        // Example: a = 12, acc & 0xff = 3 gives o = 16, and b = 20, mix & 0xff = 3 gives dd = 24.
        // The pairs go (16,24), (24,16), (16,8), (8,0), and the loop returns 8 XOR the mixed word.
        while (true) {
            long prev = o;
            o = dd;
            if (o == 0L) {
                // The int expression is sign-extended to long before the XOR, so when it is
                // negative the upper 32 bits of the gcd are inverted as well.
                return prev ^ (acc ^ Integer.rotateLeft(mix, 25) ^ tail);
            }
            dd = prev % o;
        }
    }

    /**
     * Hashes the first 64 characters of s, read from last to first, under both seedVal and the
     * field seed. A null or empty string skips the loop, so the result then comes from the two
     * seeds alone.
     */
    public int hashStringSeeded(String s, int seedVal) {
        int h = seedVal ^ this.seed;
        int reversed = Integer.reverse(h);
        int acc = 101588752;
        int key = reversed ^ 0x60e1f10;
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(sz - 1 - i);
            int state = this.seed;
            // The low two bits of key ^ seed pick the step for this character. With branch 3, the
            // expression h -= h - state leaves h equal to state, the seed. With branch 2, a
            // multiple of acc is subtracted.
            int branch = (key ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h -= branch != 2 ? h - state : (acc + acc) * 399;
                } else {
                    Integer.reverseBytes(key);
                }
            }
            // Runs for every character whatever the branch, so h always takes in the current key
            // before acc is rebuilt from the character.
            h -= (key + h) * 941;
            acc = (key ^ ch) - (key + h);
            int rounds = 4;
            // A do-while loop with rounds going 4, 3, 2, 1, so it runs exactly four passes. The
            // comparison is signed, so a rotated key with the top bit set counts as smaller than
            // rounds.
            do {
                if (Integer.rotateLeft(key, acc & 0x1f) < rounds) {
                    key ^= key - acc - acc * acc;
                } else {
                    int current = this.seed;
                    key -= current ^ key ^ h + current;
                }
            } while (--rounds > 0);
            // highestOneBit keeps only the top set bit of the character. For example, 'a' (97)
            // gives 64, so characters that share a top bit change key in the same way.
            key ^= Integer.highestOneBit(ch);
        }
        return Integer.rotateLeft(acc, 16) ^ h ^ key;
    }

    /**
     * Builds one mixed word per input element (up to 32 elements) and returns those words sorted,
     * ascending or descending depending on desc. The array returned holds the derived words, not
     * the input values. A null input gives an empty array.
     */
    public int[] sortInts(int[] in, boolean desc) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 101588407;
        int key = reversed ^ 0x60e1db7;
        int j = 0;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        int[] arr = new int[sz];
        int start;
        // start is set to 1 on every pass and is left at 1 when j reaches sz. The insertion sort
        // below then begins at the second element. When sz is 0 or 1, that sort does nothing.
        while (true) {
            start = 1;
            if (j >= sz) {
                break;
            }
            int v = in[j];
            int current = this.seed;
            int t = key - ((mix ^ key) - state * current);
            // In 32-bit arithmetic, t + t == t holds only for t == 0. So mix takes the seed only
            // when t is zero, and in every other case the step updates state.
            if (t + t == t) {
                mix += current + t;
            } else {
                state += t;
            }
            key = t ^ t + state;
            mix = (mix | key) ^ key & 0x1f8 ^ key >> (v & 0x1f);
            // The multiply and the & 3 mask give a branch value in 0..3, and that value picks
            // which variable takes the element.
            int branch = (mix + v) * 529 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key = mix >>> (key & 0x1f);
                        } else {
                            state -= v * mix;
                        }
                    } else {
                        state -= (mix | v) ^ mix & 0xec;
                    }
                } else {
                    mix = state * state;
                }
            } else {
                state ^= (state | key) ^ state & 0x39e;
            }
            // Subtraction binds tighter than XOR, so this is (rotateLeft(mix, 25) - key) ^ state.
            arr[j] = Integer.rotateLeft(mix, 25) - key ^ state;
            j++;
        }
        // insertion sort, descending when desc is set
        for (; start < sz; start++) {
            // Insertion sort. Elements larger than value (or smaller, when desc is set) move one
            // slot right until the insertion point is found. Example, ascending: [3, 1, 2] becomes
            // [1, 3, 2] and then [1, 2, 3].
            int value = arr[start];
            int pos;
            // The comparison is strict, so equal values are never moved past each other and keep
            // their relative order.
            for (pos = start - 1; pos >= 0 && (desc ? arr[pos] < value : arr[pos] > value); pos--) {
                arr[pos + 1] = arr[pos];
            }
            // The scan stops one slot before the insertion point, or at -1, so pos is moved
            // forward by one before value is stored.
            pos++;
            arr[pos] = value;
        }
        return arr;
    }

    /**
     * Cuts the first 64 characters of s, taken in reverse order, into chunks. A chunk ends after
     * any character for which three mixed bits are all zero. Joining the chunks gives that
     * reversed prefix back; for example, "abc" is processed as c, b, a. A null or empty string
     * gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 101588802;
        int key = swapped ^ 0x60e1f42;
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            // Reads from the end of the capped prefix, so index sz - 1 is handled first.
            // Characters past the first 64 are never read.
            char ch = s.charAt(sz - 1 - i);
            int t = state + (mix + state) * 871;
            int current = this.seed;
            state = t ^ (t >> (current & 0x1f)) + (mix - current);
            key -= Integer.bitCount(ch) ^ mix;
            // Two passes. The signed test sum <= key is true when mix is not positive (without
            // overflow) or when the addition overflows.
            for (int k = 0; k < 2; k++) {
                int sum = mix + key;
                if (sum <= key) {
                    key -= (mix + state) * 953 - sum * 623;
                } else {
                    state += Integer.bitCount(this.seed) ^ mix ^ (state ^ key);
                }
            }
            mix = mix - ((key + key) * 881 ^ (Integer.bitCount(state) ^ mix)) + (this.seed * state + (Integer.reverse(key) ^ key));
            sb = sb.append(ch);
            // Flushes the current chunk when the low three bits of the mixed word are zero. The
            // builder is replaced, not cleared, so the string already added stays unchanged.
            if (((Integer.rotateLeft(mix, 9) ^ state ^ key) & 7) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Whatever remains after the last cut becomes the final chunk. An empty builder is
        // skipped, so the list never holds an empty string.
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        return res;
    }

    /**
     * Cuts the first 64 characters of s, in their normal order, into chunks. A chunk ends when
     * three mixed bits are zero, and the chunks are returned as an array. Joining them gives the
     * processed prefix back, and an empty or null string gives an empty array.
     */
    public String[] splitToArray(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int mix = 101589024;
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(i);
            // ch & 0x1f turns the character into a rotation distance from 0 to 31. For example,
            // 'A' (65) rotates state by 1.
            int t = mix - Integer.rotateLeft(state, ch & 0x1f);
            mix = t + ((state ^ ch) - (Integer.reverseBytes(this.seed) ^ t));
            // Shifts state left by its own low five bits. Bits pushed past bit 31 are lost, so a
            // distance of 31 keeps only the lowest bit, which moves into the sign bit.
            int shifted = state << (state & 0x1f);
            int step = shifted + (mix - shifted ^ shifted - shifted);
            for (int k = 0; k < 2; k++) {
                state += Integer.rotateRight(state, step & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                // & binds tighter than ^, so the left side is (state | mix) ^ (state & 0x1a2). The
                // comparison is signed.
                if (((state | mix) ^ state & 0x1a2) >= state) {
                    mix += state * step;
                } else {
                    mix ^= step * state;
                }
            }
            sb = sb.append(ch);
            // + binds tighter than ^, so the test is ((rotateLeft(mix, 22) + step) ^ state) & 7,
            // and it cuts after the current character when those three bits are zero.
            if (((Integer.rotateLeft(mix, 22) + step ^ state) & 7) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        // Copies the list into a String array of exactly res.size() elements, which keeps the
        // chunks in the order they were cut.
        return res.toArray(new String[res.size()]);
    }

    /**
     * Combines two ints into one through four fixed rounds. x also sets a rotation distance and
     * enters every round, while y enters only through the initial XOR with x and seed.
     */
    public int combineInts(int x, int y) {
        int base = y ^ x ^ seed;
        // bitCount gives 0..32, so key differs from the constant only in its low six bits.
        int key = Integer.bitCount(base) ^ 0x60e1fc6;
        int acc = 0x60e1fc6 ^ (base + base) * 775;
        int m = base ^ (base + key) * 295;
        int t = Integer.rotateRight(key, x & 0x1f) ^ (acc ^ key);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            // After four rounds, rounds reaches 0 and the mixed value is returned directly from
            // inside the loop.
            if (rounds <= 0) {
                // Precedence groups this as (((seed | t) ^ (t & 0x193)) + (lowestOneBit(acc) ^
                // acc)) ^ (rotateLeft(acc, 6) - t).
                return ((seed | t) ^ t & 0x193) + (Integer.lowestOneBit(acc) ^ acc) ^ Integer.rotateLeft(acc, 6) - t;
            }
            acc ^= m + x - (acc + x);
            m ^= Integer.bitCount(t) ^ acc ^ ((acc | t) ^ acc & 0x31c);
            rounds = next;
        }
    }

    /**
     * Copies m into a new insertion-ordered map. Each key becomes p + original key + a hex tag,
     * and each value becomes its string form. The tag comes from a state that carries over between
     * entries, so it depends on every earlier key in m's iteration order. A null m gives a new
     * empty map, and a null p is treated as an empty prefix.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String p) {
        int state = this.seed;
        int mix = 0x60e201c ^ Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (p == null) {
            p = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null". The key's hashCode is then used to
            // advance state.
            String k = String.valueOf(e.getKey());
            state = (state + k.hashCode()) * 631;
            int shifted = state << (this.seed & 0x1f);
            mix ^= (state | shifted) ^ state & 0x209;
            int rounds = 4;
            do {
                // Rotating state by its own low five bits and comparing it signed with 18 picks
                // which of state or shifted changes in each of the four passes.
                if (Integer.rotateRight(state, state & 0x1f) >= 18) {
                    state -= this.seed + shifted + (state + shifted) * 711;
                } else {
                    shifted ^= shifted + shifted - ((mix | shifted) ^ mix & 0x1dc);
                }
            } while (--rounds > 0);
            // Integer.toHexString writes the tag as unsigned lowercase hex of 1 to 8 digits. For
            // example, p "x", key "id" and tag 0x1f give the key "xid1f". If two entries produce
            // the same new key, the later one replaces the earlier. A null value is stored as
            // "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(shifted, 21) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed chain of multiplies, rotations and shifts keyed by
     * seed. It has no loops that depend on v, so the cost is constant.
     */
    public int scrambleInt(int v) {
        int[] vs = new int[2];
        int m = seed ^ v;
        int bits = Integer.bitCount(m);
        int acc = 101588146;
        int key = bits ^ 0x60e1cb2;
        vs[0] = 101588146 - m;
        vs[1] = 203176292;
        for (int t = 0; t < 2; t++) {
            acc = (vs[t] | key) ^ key & 0x23;
        }
        int prod = acc * m - (m - v);
        int low = Integer.lowestOneBit(v) ^ prod;
        int rot = Integer.rotateLeft(prod, key & 0x1f) ^ low;
        // >>> fills with zeros, but >> copies the sign bit. For a negative rot, the two shifted
        // values therefore differ even when the distances match.
        int r = (rot >>> (v & 0x1f)) - (rot >> (seed & 0x1f)) ^ m;
        int d = key - (key + rot);
        // Precedence groups this as (r + (d + rot - (d >>> (d & 0x1f)))) ^ rotateLeft(rot, 25) ^
        // d.
        return r + (d + rot - (d >>> (d & 0x1f))) ^ Integer.rotateLeft(rot, 25) ^ d;
    }

    /**
     * Returns a running sum over the first 32 elements. Each entry adds a 64-bit word packed from
     * the mixed state to the total so far. Because the state carries over, entry i depends on
     * elements 0..i. A null input gives an empty array.
     */
    public long[] prefixSums(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 101588681;
        int key = reversed ^ 0x60e1ec9;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        long[] out = new long[sz];
        long sum = 0L;
        for (int i = 0; i < sz; i++) {
            // & binds tighter than ^, so the element enters through (in[i] | mix) ^ (mix & 0x20d),
            // and this is XORed with state & 0x16b and state | mix.
            state = state & 0x16b ^ (state | mix) ^ ((in[i] | mix) ^ mix & 0x20d);
            Integer.rotateLeft(key, this.seed & 0x1f);
            int shift = mix & 0x1f;
            Integer.rotateRight(mix, shift);
            Integer.rotateLeft(mix, shift);
            int k = 0;
            int rounds;
            // Four passes that fold seed and state into key. Each pass also sets rounds to 4, and
            // that value drives the loop that follows.
            while (true) {
                rounds = 4;
                if (k >= 4) {
                    break;
                }
                key += (this.seed + state) * 393 ^ key - state;
                k++;
            }
            mix = mix - ((state ^ mix) + (mix >> (key & 0x1f))) ^ key + key - (this.seed + state);
            // Four rounds, with next going 3, 2, 1, 0. When the signed test fails, mix ^= mix
            // clears mix to zero. Otherwise, key is shifted left by its own low five bits.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((key ^ next) <= mix) {
                    key <<= key & 0x1f;
                } else {
                    mix ^= mix;
                }
                rounds = next;
            }
            // Packs the high word (shifted left 32) over mix as an unsigned low word. sum is a
            // long that wraps on overflow, so a large total simply wraps around.
            sum += (long) (Integer.rotateLeft(mix, 19) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters of s, read from last to first, into a string of the same
     * length. Each output character is printable ASCII from ' ' (32) to '_' (95). A null or empty
     * string gives "".
     */
    public String encodeString(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 101588966;
        int key = bits ^ 0x60e1fe6;
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(sz - 1 - i);
            int current = this.seed;
            // The low two bits of state * seed choose how key or mix is updated before the
            // character is folded in.
            int branch = state * current & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix += current * mix;
                    } else if (branch == 3) {
                        mix ^= (state << (key & 0x1f)) - (mix >> (state & 0x1f));
                    } else {
                        delta = mix - mix ^ state << (ch & 0x1f);
                        key -= delta;
                    }
                } else {
                    delta = Integer.rotateLeft(key, key & 0x1f);
                    key -= delta;
                }
            } else {
                key += Integer.rotateLeft(mix, key & 0x1f) + (key << (ch & 0x1f));
            }
            // Integer.reverse on the char, which widens to int, moves its 16 bits into the top
            // half, so the character mostly affects the upper bits of t.
            int t = state + (mix + state) + (Integer.reverse(ch) ^ key);
            key ^= key + t;
            state = t - (Integer.reverse(mix) ^ key);
            // & 0x3f keeps six bits (0..63) and + 32 shifts them into 32..95. For example, a
            // masked value of 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(mix, 8) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte for each of the first 32 input bytes. v and seed form the starting m, and
     * acc, key and m carry over between bytes, so each output byte depends on all earlier input
     * bytes. A null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] in, int v) {
        int m = v ^ seed;
        int bits = Integer.bitCount(m);
        int acc = 101588351;
        int key = bits ^ 0x60e1d7f;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        byte[] out = new byte[sz];
        for (int i = 0; i < sz; i++) {
            byte b = in[i];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares the rotated m with the round counter (3, 2, 1, 0), which picks between
                // doubling acc and adding m * acc to key.
                if (Integer.rotateLeft(m, seed & 0x1f) == next) {
                    acc = acc + acc ^ (seed + key) * 285;
                } else {
                    key += m * acc;
                }
                rounds = next;
            }
            // The byte widens with sign extension before the bytes are reversed. For example, b =
            // 1 gives 0x01000000, while b = -1 stays 0xFFFFFFFF.
            acc += Integer.reverseBytes(b) ^ key;
            // Masking with 0x1f gives a distance from 0 to 31 even for negative bytes. For
            // example, -1 gives 31.
            int shift = b & 0x1f;
            int t = m - (Integer.rotateLeft(acc, shift) + (key - b));
            m = t ^ (t >> shift) + acc * key;
            // key -= key + key leaves -key. Three passes negate it three times, so key ends up
            // negated.
            for (int k = 0; k < 3; k++) {
                key -= key + key;
            }
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) + key ^ m);
        }
        return out;
    }

    /**
     * Returns a running sum over the first 32 elements, like prefixSums but with a different
     * mixing step. Entry i holds the wrapping total of the packed words for elements 0..i, and a
     * null input gives an empty array.
     */
    public long[] runningHash(int[] in) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 101588963;
        int key = bits ^ 0x60e1fe3;
        int i = 0;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        long[] out = new long[sz];
        long sum = 0L;
        for (; i < sz; i++) {
            int v = in[i];
            // The low two bits of reverse(key) ^ key pick one of the element updates. Each branch
            // changes state or key, using v in some of them.
            int branch = (Integer.reverse(key) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key = state - v;
                        } else {
                            key -= key + mix;
                        }
                    } else {
                        state -= (key + key) * 505;
                    }
                } else {
                    key ^= state * v + (mix >>> (v & 0x1f));
                }
            } else {
                state ^= (state << (v & 0x1f)) + (mix >>> (state & 0x1f));
            }
            key ^= Integer.rotateRight(key, state & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f);
            // state - state is zero, so mix becomes -(seed + state) * 657, computed with the state
            // from before the next line changes it.
            mix = state - state - (this.seed + state) * 657;
            // This gives state = 2 * state + v, so the element is added after mix has been taken
            // from the old state.
            state += v + state;
            // Packs the high word over mix as an unsigned low word. The wrapping long sum
            // accumulates across elements.
            sum += (long) (Integer.rotateLeft(mix, 7) + key ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes a and b into a long. It scrambles them into acc, m and tail, then takes the gcd of the
     * magnitudes of a and b, each offset by a low byte of acc or m plus 1. It returns that gcd XOR
     * a mixed word.
     */
    public long mixPair(int a, int b) {
        int key = Integer.reverseBytes(a ^ b ^ this.seed) ^ 0x60e1f79;
        int state = this.seed;
        int t = (key + a) * 897;
        int acc = t + ((t | a) ^ t & 0x2f7);
        // 101588857 is positive, so >> and >>> agree when the distance is the same. Here the two
        // distances come from key and from a, so the difference can be nonzero.
        int m = 101588857 + ((101588857 >> (key & 0x1f)) - (101588857 >>> (a & 0x1f)));
        int branch = (acc + m) * 557 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    key += state ^ key ^ acc - state;
                } else {
                    m -= Integer.reverseBytes(key) ^ key ^ ((this.seed | key) ^ key & 0x299);
                }
            } else {
                m ^= Integer.highestOneBit(state) ^ acc;
            }
        } else {
            acc = acc * key + ((m | key) ^ m & 0xc4);
        }
        // Three rounds. Each adds m - seed to acc and then multiplies m by the new acc, wrapping
        // on overflow.
        for (int k = 0; k < 3; k++) {
            acc += m - this.seed;
            m *= acc;
        }
        int tail = key ^ key * m + (acc ^ a);
        // Each operand is at least 1 after the offset, so the Euclidean loop ends with a gcd of at
        // least 1. For example, magnitudes 6 and 9 give 3.
        long dx = Math.abs((long) a) + (acc & 0xff) + 1L;
        long s = Math.abs((long) b) + (m & 0xff) + 1L;
        while (true) {
            long prev = dx;
            dx = s;
            if (dx == 0L) {
                // Subtraction binds tighter than XOR, so the word is acc ^ (rotateLeft(m, 7) -
                // tail). It is sign-extended before the XOR with the long gcd.
                return prev ^ (acc ^ Integer.rotateLeft(m, 7) - tail);
            }
            s = prev % dx;
        }
    }

    /**
     * Cuts the first 64 characters of s, in order, into chunks. A chunk ends after any character
     * for which bits 1 and 2 of the mixed state are both zero. The chunks joined give the prefix
     * back, and a null or empty string gives an empty array.
     */
    public String[] chunkString(String s) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x60e200b;
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        List<String> out2 = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < sz) {
            char ch = s.charAt(i);
            // & binds tighter than ^, so the branch comes from the low two bits of (state | mix) ^
            // (state & 0x3e1).
            int branch = ((state | mix) ^ state & 0x3e1) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix ^= this.seed * 101589003 ^ (state ^ 0x60e200b);
                    } else {
                        // With branch 3, state is rebuilt from the character and constants alone,
                        // which drops whatever state held before.
                        state = 101589003 - ch;
                        delta = Integer.lowestOneBit(101589003) ^ 0x60e200b;
                        state ^= delta;
                    }
                } else {
                    delta = mix * ch ^ state << (this.seed & 0x1f);
                    state ^= delta;
                }
            } else {
                delta = ((this.seed | state) ^ state & 0x25a) - ((state | 0x60e200b) ^ state & 0x67);
                state ^= delta;
            }
            state ^= (mix + (mix - this.seed) | state) ^ state & 0x88;
            sb = sb.append(ch);
            // The rotated constant is the same on every pass, so the cut depends only on bits 1
            // and 2 of state.
            if (((Integer.rotateLeft(101589003, 26) ^ state) & 6) == 0) {
                out2.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
            // mix is zeroed after each character, so only the first character uses the
            // seed-derived starting mix.
            mix = 0;
        }
        if (sb.length() > 0) {
            out2.add(sb.toString());
        }
        return out2.toArray(new String[out2.size()]);
    }

    /**
     * Derives one word per input element (up to 32) and returns the words sorted with insertion
     * sort, ascending or descending depending on desc. A null input gives an empty array.
     */
    public int[] sortWithOrder(int[] in, boolean desc) {
        int reversed = Integer.reverse(seed);
        int mix = 101588598;
        int key = reversed ^ 0x60e1e76;
        int j = 0;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        int[] arr = new int[sz];
        int start;
        while (true) {
            start = 1;
            if (j >= sz) {
                break;
            }
            int v = in[j];
            int shifted = mix >>> (v & 0x1f);
            // The branch is (key + mix) * 7 & 3. Branches 2 and 3 both shift key left into mix,
            // branch 1 subtracts a seed-keyed value from key, and branch 0 subtracts a multiple of
            // the shifted mix.
            int branch = (key + mix) * 7 & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    mix = key << (mix & 0x1f);
                } else {
                    delta = (seed | key) ^ key & 0x100;
                    key -= delta;
                }
            } else {
                delta = (seed + shifted) * 101;
                key -= delta;
            }
            int t = shifted - (mix - v + (key - seed));
            // Each stored word combines the rotated mix with t, which carries the element, and
            // with key.
            arr[j] = Integer.rotateLeft(mix, 16) ^ t ^ key;
            j++;
        }
        // insertion sort, descending when desc is set
        for (; start < sz; start++) {
            // Same insertion sort as in sortInts. Strict comparisons keep equal words in their
            // original order.
            int value = arr[start];
            int pos;
            for (pos = start - 1; pos >= 0 && (desc ? arr[pos] < value : arr[pos] > value); pos--) {
                arr[pos + 1] = arr[pos];
            }
            pos++;
            arr[pos] = value;
        }
        return arr;
    }

    /**
     * Mixes x and y into an int through a fixed sequence with two short rounds. y enters only
     * through base, while x also enters acc, r and t directly.
     */
    public int mixTwoInts(int x, int y) {
        int base = y ^ x ^ this.seed;
        int key = Integer.reverseBytes(base) ^ 0x60e1f4a;
        int state = this.seed;
        int m = base + (base >>> (state & 0x1f) ^ base - 101588810) - 101588810;
        int acc = ((m | x) ^ m & 0x23a) + key * x;
        // zero is always 0, so zero + x ^ rotateLeft(zero, ...) is just x, and r starts as
        // 101588810 - x.
        int zero = m - m;
        int r = 101588810 - (zero + x ^ Integer.rotateLeft(zero, state & 0x1f));
        // Since zero is 0, this is acc * 310 + x.
        int t = (acc + acc) * 155 + ((x | zero) ^ zero & 0x3bb);
        // Two rounds. Each adds acc to r and XORs r with the sum and with the sum times 519.
        for (int k = 0; k < 2; k++) {
            int sum = r + acc;
            r ^= sum ^ sum * 519;
        }
        int d = acc - Integer.rotateLeft(r, t & 0x1f);
        // Subtraction binds tighter than XOR: (rotateLeft(r, 2) - d) ^ t.
        return Integer.rotateLeft(r, 2) - d ^ t;
    }

    /**
     * Folds up to 32 longs, from the last to the first, into one long made of two mixed 32-bit
     * words. A null or empty array returns a value built from the seed alone.
     */
    public long foldLongs(long[] in) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 101588605;
        int key = bits ^ 0x60e1e7d;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        for (int i = 0; i < sz; i++) {
            long v = in[sz - 1 - i];
            // Folds the 64-bit value to 32 bits by XORing its high half into its low half. For
            // example, 0x0000000100000002L gives 3.
            int y = (int) (v ^ v >>> 32);
            Integer.rotateLeft(state, key & 0x1f);
            // Three passes, each subtracting a rotation of state and a seed-and-mix product from
            // key.
            for (int k = 0; k < 3; k++) {
                key -= Integer.rotateRight(state, this.seed & 0x1f) + (this.seed + mix) * 309;
            }
            int current = this.seed;
            mix = (mix ^ ((key | current) ^ key & 0x3a9)) + y;
            int t = key + (key * key - (state + mix) * 619);
            key = t - (t << (current & 0x1f));
            // The unsigned shift by the low five bits of y makes state non-negative whenever the
            // shift is nonzero.
            state = mix >>> (y & 0x1f);
        }
        // The high word is shifted up 32 bits and XORed with mix as an unsigned low word, so mix
        // sits whole in the lower half.
        return (long) (Integer.rotateLeft(mix, 23) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows of up to 16 cells, skipping null rows, and packs key, state and mix into
     * a long. The mixing steps use only the loop structure, so the result depends on the grid's
     * capped shape and on seed.
     */
    public long foldGrid(int[][] grid) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 101588333;
        int key = swapped ^ 0x60e1d6d;
        // A null grid gives zero rows, and the method returns the value built from the seed alone.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Visits the cells of each row from right to left within the capped width.
                    int cell = grid[r][cols - 1 - c];
                    int current = this.seed;
                    key -= (key + current) * 741 + mix * key;
                    // A signed comparison, so a rotated mix with the sign bit set takes the else
                    // branch.
                    if (Integer.rotateLeft(mix, current & 0x1f) > 20) {
                        int diff = mix ^ mix - this.seed;
                        mix = (diff & 0x370 ^ (diff | state)) + (state >> (key & 0x1f));
                    } else {
                        state += (mix | mix) ^ mix & 0xc8;
                    }
                    int sum = mix + key;
                    int t = Integer.rotateLeft(state, this.seed & 0x1f) ^ sum;
                    state = key - t ^ t - t;
                }
            }
        }
        // Packs the high word over mix, which is kept as an unsigned low word.
        return (long) (Integer.rotateLeft(mix, 10) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns running wrapping sums of a packed 64-bit word per element, for up to 32 elements.
     * Each entry covers elements 0..i, and a null input gives an empty array.
     */
    public long[] cumulativeHash(int[] in) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 101588972;
        int key = swapped ^ 0x60e1fec;
        int i = 0;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        long[] out = new long[sz];
        long sum = 0L;
        for (; i < sz; i++) {
            int v = in[i];
            key += Integer.rotateLeft(key, mix & 0x1f) ^ (state ^ v);
            int current = this.seed;
            mix -= ((state | current) ^ state & 0xe3) - (Integer.lowestOneBit(current) ^ state);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds, with next going 1 then 0. The rotated key is compared with that
                // counter to choose between the two key updates.
                if (Integer.rotateRight(key, this.seed & 0x1f) == next) {
                    key += ((mix | v) ^ mix & 0x23f) - ((mix | key) ^ mix & 0x1ed);
                } else {
                    key -= mix - next ^ ((this.seed | state) ^ state & 0x2b4);
                }
                rounds = next;
            }
            state += Integer.lowestOneBit(key) ^ state ^ key - state;
            // This holds when key + v is 0, since both sides are then 0, among other cases. It
            // then rebuilds key and folds v into mix; in the other case, state absorbs rotations
            // of mix keyed by v.
            if ((key + v) * 707 == key) {
                key ^= (state + key) * 481 ^ Integer.rotateLeft(mix, key & 0x1f);
                mix ^= v + key;
            } else {
                state += Integer.rotateRight(mix, v & 0x1f) + (Integer.highestOneBit(v) ^ mix);
            }
            // Same packing as the other running sums: the high word goes in the upper 32 bits and
            // mix in the low 32 bits, added into the wrapping total.
            sum += (long) (Integer.rotateLeft(mix, 23) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Scans up to 32 elements, advancing a mixed word at each position, and returns the last index
     * whose word equals v, or -1 if none does. The scan never stops early, so a later match
     * replaces an earlier one.
     */
    public int indexOfMatch(int[] in, int v) {
        int m = seed ^ v;
        int acc = 0x60e1f38 ^ Integer.bitCount(m);
        int sz = in == null ? 0 : Math.min(in.length, 32);
        int idx = -1;
        for (int y = 0; y < sz; y++) {
            int t = in[y];
            int d2 = acc - m;
            int u = m - (m * acc - Integer.rotateRight(d2, acc & 0x1f));
            int k = 0;
            int rounds;
            // Three passes. Each sets acc to seed ^ d2, which is the same every pass, and sets
            // rounds to 3 for the loop below.
            while (true) {
                rounds = 3;
                if (k >= 3) {
                    break;
                }
                Integer.rotateRight(acc, t & 0x1f);
                acc = seed ^ d2;
                k++;
            }
            int w = u - (Integer.rotateLeft(d2, u & 0x1f) - ((u | d2) ^ u & 0x12a));
            int z = d2 + Integer.rotateLeft(w, seed & 0x1f);
            m = w + (z + z);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A signed comparison chooses between rotating z by the seed and subtracting acc +
                // m - (acc + z).
                z -= ((acc | m) ^ acc & 0x330) <= z ? Integer.rotateRight(z, seed & 0x1f) : acc + m - (acc + z);
                rounds = next;
            }
            // + binds tighter than ^, so the word compared with v is (rotateLeft(z, 19) + acc) ^
            // m.
            if ((Integer.rotateLeft(z, 19) + acc ^ m) == v) {
                idx = y;
            }
        }
        return idx;
    }

    /**
     * Spreads the first 64 characters of s over 7 bins. Each character adds 1 to 4 to the bin
     * chosen by the mixed state. The bin total is therefore between the capped length and four
     * times it, and an empty or null string gives seven zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x60e1c8e;
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(i);
            int t = mix + (mix ^ state);
            // XORs t with a fixed constant and with t times 101588110, letting the previous mix
            // spread across all bits before the character is folded in.
            int u = t ^ (0xc1c391c ^ t * 101588110);
            state -= (0x60e1c8e | ch) ^ 2 ^ Integer.rotateRight(u, u & 0x1f);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds, each folding the character into state again, with the round
                // counter added before the multiply.
                int w = state & 0x1e7 ^ (state | ch);
                state = w - (w + next) * 493;
                rounds = next;
            }
            mix = u + (state * 101588110 + ((u | u) ^ u & 0x236));
            // Clearing the sign bit keeps the index non-negative. For example, a mixed value of -5
            // becomes 2147483643, and 2147483643 % 7 is 4. The added weight (mix & 3) + 1 is 1 to
            // 4.
            bins[((Integer.rotateLeft(101588110, 17) ^ state ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Passes v through a new MixHasher5's spreadInt, XORs the result with seed, and then runs four
     * more rounds over acc, key and m.
     */
    public int mixWithHasher(int v) {
        int acc = new MixHasher5().spreadInt(v) ^ this.seed;
        int t = (Integer.reverseBytes(acc) ^ 0x60e1cee) + (acc + 101588206) * 465;
        int key = t & 0x3e3 ^ (this.seed | t);
        Integer.rotateRight(101588206, 14);
        int m = (acc + acc) * 49 ^ (this.seed + key) * 249;
        int rounds = 4;
        // Four passes. The signed test on (key + seed) * 537 picks whether key or acc changes.
        do {
            int current = this.seed;
            if ((key + current) * 537 >= 12) {
                key -= (current + m) * 43 + (Integer.bitCount(key) ^ key);
            } else {
                acc += (key | acc) ^ key & 0x15a;
            }
        } while (--rounds > 0);
        int[] shifts = {(m + m) * 785, Integer.reverse(acc) ^ acc};
        for (int k = 0; k < 2; k++) {
            m = key << (shifts[k] & 0x1f);
        }
        // Combines acc, the rotated m and key with XOR to form the result.
        return acc ^ Integer.rotateLeft(m, 11) ^ key;
    }

    /**
     * Hashes a string under seedVal and seed, one round per character, for up to 64 rounds. The
     * rounds use only seedVal, seed and the running values, so the result depends on the capped
     * length of s, seedVal and seed. A null string acts as empty and returns a value from the two
     * seeds.
     */
    public int hashStringKeyed(String s, int seedVal) {
        int h = seedVal ^ this.seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 101588875;
        int key = swapped ^ 0x60e1f8b;
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        for (int i = 0; i < sz; i++) {
            s.charAt(i);
            int t = key ^ this.seed * h;
            // A signed comparison between the rotated t and h selects which of acc or t gets the
            // multiply step.
            if (Integer.rotateLeft(t, acc & 0x1f) >= h) {
                int u = acc ^ acc * h;
                acc = u - ((u ^ t) - t * u);
            } else {
                int current = this.seed;
                t += acc - current - (current + t);
            }
            key = t + (Integer.rotateLeft(h, this.seed & 0x1f) ^ t - t);
            acc = acc - (key - key - (h >>> (acc & 0x1f))) + Integer.rotateLeft(key, this.seed & 0x1f);
            // h takes in acc and the bit-reversed seed each round, which links the rounds one
            // after another.
            h = (h ^ Integer.reverse(this.seed)) + (h ^ acc);
        }
        return Integer.rotateLeft(acc, 5) ^ h ^ key;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, from a state seeded by v and seed,
     * and returns an array of the same capped length. A null input gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int v) {
        int m = v ^ seed;
        int swapped = Integer.reverseBytes(m);
        int acc = 101588789;
        int key = swapped ^ 0x60e1f35;
        int i = 0;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        byte[] out = new byte[sz];
        for (; i < sz; i++) {
            byte b = in[i];
            m += acc * acc;
            int t = (key & 0x5a ^ (key | key)) - (m + acc) * 973;
            acc += m ^ m;
            // rounds starts at 1, so this loop runs once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // When rotating t by acc's low five bits leaves it unchanged, acc gets the
                // lowest-bit term. Otherwise t - acc is added.
                acc += Integer.rotateRight(t, acc & 0x1f) == t
                        ? (Integer.lowestOneBit(acc) ^ acc) - ((t | m) ^ t & 0x1d) : t - acc;
                rounds = next;
            }
            int sum = t + m;
            key = sum - ((seed + sum) * 541 + (Integer.reverse(acc) ^ acc));
            // The cast keeps the low 8 bits of (rotateLeft(acc, 21) - key) ^ m.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) - key ^ m);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of s, read from last to first, into a list of chunks. A chunk
     * ends after any character for which bits 0 and 2 of the mixed word are both zero. Joining the
     * chunks gives the reversed prefix, and an empty or null string gives an empty list.
     */
    public List<String> splitReversed(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 101588684;
        int key = reversed ^ 0x60e1ecc;
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(sz - 1 - i);
            int t = state - state * key;
            Integer.rotateLeft(mix, t & 0x1f);
            // Four passes folding mix into t, with the masked and multiplied terms letting high
            // and low bits affect each other.
            for (int k = 0; k < 4; k++) {
                t -= (t | mix) ^ t & 0x1f0 ^ (t + t) * 987;
            }
            key -= (t | ch) ^ t & 0x18 ^ Integer.rotateRight(t, t & 0x1f);
            int u = t - (mix - mix);
            // The product equals ch when key is 1. In that case both mix and key are rebuilt;
            // otherwise only mix takes seed and u.
            if (key * ch == ch) {
                int current = this.seed;
                mix ^= (key + key) * 459 ^ mix * current;
                key += (mix + mix) * 203 ^ (Integer.bitCount(current) ^ u);
            } else {
                mix = mix - this.seed - (u + u);
            }
            state = u - key ^ mix - ch;
            sb = sb.append(ch);
            // The mask 5 tests bits 0 and 2. Both must be zero for the current chunk to be cut.
            if (((Integer.rotateLeft(mix, 21) ^ state ^ key) & 5) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        return res;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints. state and mix carry over between
     * elements, so out[i] depends on in[0..i]. A null input gives an empty array.
     */
    public int[] mixInts(int[] in) {
        int state = this.seed;
        Integer.reverse(state);
        int i = 0;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        int[] out = new int[sz];
        int mix = 101588810;
        for (; i < sz; i++) {
            int v = in[i];
            int t = mix ^ state;
            int u = (state | v) ^ state & 0x1e2 ^ t;
            // A signed test on the wrapping product state * u decides whether state or mix is
            // updated.
            if (state * u > state) {
                state ^= (u >>> (state & 0x1f)) - t;
            } else {
                mix = (mix ^ Integer.reverseBytes(state)) + Integer.rotateRight(state, this.seed & 0x1f);
            }
            mix -= Integer.bitCount(this.seed) ^ u;
            int w = u + (v ^ u ^ (state ^ state));
            int z = state - (mix * mix ^ this.seed + state);
            state = z - (((w | mix) ^ w & 0x289) + (Integer.bitCount(z) ^ w));
            // Subtraction binds tighter than XOR: (rotateLeft(mix, 29) - w) ^ state.
            out[i] = Integer.rotateLeft(mix, 29) - w ^ state;
        }
        return out;
    }

    /**
     * Blends x and y into one int. The branch and the two rounds depend on base, which is y ^ x ^
     * seed, and x enters again in acc and u.
     */
    public int blendInts(int x, int y) {
        int base = y ^ x ^ this.seed;
        int key = Integer.reverseBytes(base) ^ 0x60e1f03;
        // Shifts the constant left by 0 to 31 bits, dropping the high bits. The constant is odd,
        // so a distance of 31 gives exactly Integer.MIN_VALUE.
        int shifted = 101588739 << (base & 0x1f);
        int acc = key + shifted;
        int k = 0;
        int m = 0 - shifted;
        if ((m + base) * 101 < base) {
            // acc - acc is 0, so base becomes base * base, which wraps on overflow.
            base = base * base - (acc - acc);
            m ^= base;
        } else {
            acc -= (acc + x) * 185;
        }
        // Two rounds that each subtract base + m - (acc - base) from m.
        for (; k < 2; k++) {
            m -= base + m - (acc - base);
        }
        int t = acc + (acc + m + (m << (acc & 0x1f)));
        int state = this.seed;
        int u = base * x - (t + state) * 521;
        // The sum inside rotateLeft is m + ((x + m) ^ (reverse(state) ^ u)). It is rotated by 6,
        // then XORed with u and t.
        return Integer.rotateLeft(m + (x + m ^ (Integer.reverse(state) ^ u)), 6) ^ u ^ t;
    }

    /**
     * Encodes the first 64 characters, read from last to first, as printable ASCII in the range
     * 32..95, one output character per input character. A null input gives "".
     */
    public String encodeReversed(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 101589067;
        int key = bits ^ 0x60e204b;
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            // A fresh array for each character holds the three rotation distances used below.
            int[] shifts = new int[3];
            char ch = s.charAt(sz - 1 - i);
            int t = key >>> (mix & 0x1f);
            key += (key | ch) ^ key & 0x282 ^ ((key | key) ^ key & 0x2b4);
            int current = this.seed;
            int u = t ^ current ^ t + key;
            shifts[0] = key * current;
            shifts[1] = state - current;
            shifts[2] = Integer.lowestOneBit(ch) ^ state;
            for (int k = 0; k < 3; k++) {
                // state ^ state is 0, so each pass is a plain rotation. Three rotations add up
                // modulo 32; for example, distances 3, 5 and 30 give a total rotation of 6.
                u = Integer.rotateLeft(u, shifts[k] & 0x1f) ^ (state ^ state);
            }
            state ^= (key + state) * 259;
            mix = Integer.rotateRight(u, this.seed & 0x1f);
            // Six bits of (rotateLeft(mix, 26) - key) ^ state, plus 32, give the output character.
            sb.append((char) (((Integer.rotateLeft(mix, 26) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one printable character (32..95) per character of the first 64, but the steps read
     * only state and seed. The output therefore depends on the capped length and on seed, and a
     * string of a given length always encodes the same way under a fixed seed.
     */
    public String encodeByLength(String s) {
        int state = this.seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            s.charAt(i);
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            int current = this.seed;
            int t = state ^ ((rotated | current) ^ rotated & 0x319);
            int rotated2 = Integer.rotateLeft(rotated, current & 0x1f);
            // >>> binds tighter than ^, so state = t ^ (t >>> (rotated & 0x1f)).
            state = t ^ t >>> (rotated & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four rounds, with next going 3 to 0. The test is (2 * state + next) != rotated2;
                // usually the rotated value is added, and the XOR term is added only on equality.
                state += state + next != rotated2 ? Integer.rotateLeft(rotated, rotated2 & 0x1f) : rotated ^ next;
                rounds = next;
            }
            // The character is the low six bits of (rotated + (highestOneBit(state) ^ rotated2)) ^
            // (rotateLeft(rotated2, 6) ^ state), plus 32.
            sb.append((char) (((rotated + (Integer.highestOneBit(state) ^ rotated2)
                    ^ (Integer.rotateLeft(rotated2, 6) ^ state)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Loops over up to 32 positions from last to first and packs state, key and mix into a long.
     * The mixing uses only these counters and seed, so the result depends on the capped element
     * count and on seed.
     */
    public long foldByCount(long[] in) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 101588836;
        int key = bits ^ 0x60e1f64;
        int i = 0;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        for (; i < sz; i++) {
            long v = in[sz - 1 - i];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A signed test on a wrapping product of key against mix chooses between changing
                // state and changing mix.
                if ((key + key) * 895 >= mix) {
                    state -= mix - mix - ((key | state) ^ key & 0x8f);
                } else {
                    mix += Integer.reverseBytes(next) ^ mix;
                }
                rounds = next;
            }
            // key ^ key is 0, so t is key - state.
            int t = key - state - (key ^ key);
            state ^= Integer.reverse(key);
            mix = t + (this.seed + state) * 645;
        }
        // Packs (rotateLeft(mix, 20) ^ state ^ key) into the high half and mix, unsigned, into the
        // low half.
        return (long) (Integer.rotateLeft(mix, 20) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 where the mixed word equals v, or -1. The scan
     * does not stop at a match, so a later match wins.
     */
    public int findMatch(int[] in, int v) {
        int m = seed ^ v;
        int bits = Integer.bitCount(m);
        int acc = 101588485;
        int key = bits ^ 0x60e1e05;
        int sz = in == null ? 0 : Math.min(in.length, 32);
        int idx = -1;
        for (int i = 0; i < sz; i++) {
            int t = in[i];
            int u = acc + Integer.rotateLeft(m, seed & 0x1f);
            int shift = m & 0x1f;
            key -= u - m - Integer.rotateLeft(m, shift);
            acc = (u - key ^ m >> shift) + (key + m);
            // The branch comes from the low two bits of key rotated by the seed. Branches 2 and 0
            // take the element t.
            int branch = Integer.rotateLeft(key, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = Integer.rotateRight(acc, acc & 0x1f);
                    } else {
                        key = ((m | t) ^ m & 0x221) + Integer.rotateLeft(acc, seed & 0x1f);
                    }
                } else {
                    acc += m * key;
                }
            } else {
                key -= (m ^ t) - (Integer.lowestOneBit(t) ^ acc);
            }
            // The word compared with v is rotateLeft(acc, 14) ^ m ^ key, taken after this
            // element's branch.
            if ((Integer.rotateLeft(acc, 14) ^ m ^ key) == v) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Walks up to 16 rows of up to 16 cells, skipping null rows, and runs a three-round mix per
     * cell on state and key.
     */
    public long reduceGrid(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int key = bits ^ 0x60e204c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int rounds = 3;
                    do {
                        // The test depends only on the seed, so for a given seed the same branch
                        // is taken in every round.
                        if (this.seed * 101589068 >= 101589068) {
                            state ^= key * key;
                        } else {
                            state += Integer.rotateLeft(state, rounds & 0x1f);
                        }
                    } while (--rounds > 0);
                    int t = state + (state * key - (key + key));
                    int u = t ^ Integer.rotateLeft(t, key & 0x1f) - (key - t);
                    // key << 12 ^ bits mixes the seed's bit count into the low bits of the new
                    // state.
                    state = u + u + (key << 12 ^ bits);
                }
            }
        }
        return (long) (Integer.rotateLeft(101589068, 11) - key ^ state) << 32 ^ 101589068 & 0xffffffffL;
    }

    /**
     * Like prefixKeys, copies map into an insertion-ordered map whose keys are prefix + original
     * key + a hex tag. The tag comes from state that carries across entries, so the same key can
     * get different tags depending on position. A null map gives an empty map, a null prefix acts
     * as empty, and values become String.valueOf(value).
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 101588694;
        int key = swapped ^ 0x60e1ed6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            int current = this.seed;
            // The branch uses the low two bits of (key | seed) ^ (key & 0x382). Branches 2 and 3
            // share the same mix update.
            int branch = ((key | current) ^ key & 0x382) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = mix + mix ^ ((key | current) ^ key & 0xee);
                } else {
                    key -= (mix ^ hash) + Integer.rotateLeft(mix, hash & 0x1f);
                }
            } else {
                key -= (mix + key) * 317;
            }
            mix += mix - key;
            int rounds = 4;
            do {
                int delta;
                // When the product equals 28, delta is 0. Otherwise mix is added to key and delta
                // is built from the highest set bit of the seed.
                if ((state + key) * 663 == 28) {
                    delta = mix - mix;
                } else {
                    key += mix;
                    delta = Integer.highestOneBit(this.seed) ^ state;
                }
                key += delta;
            } while (--rounds > 0);
            int t = state - (Integer.reverse(state) ^ state ^ ((mix | state) ^ mix & 0x3d0));
            state = t - ((t >> (key & 0x1f)) - ((t | mix) ^ t & 0x1a0));
            key = (key ^ Integer.bitCount(state)) + (state + mix) * 945;
            // Writes the tag as unsigned hex, from (rotateLeft(mix, 8) - key) ^ state. An entry
            // whose new key matches an earlier one replaces it.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 8) - key ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters of s, in order, into printable ASCII from 32 to 95, one
     * character each. mix and state carry across characters, so each output depends on the
     * characters before it.
     */
    public String encodeForward(String s) {
        int state = this.seed;
        int mix = 0x60e2020 ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(i);
            int t = mix + state;
            for (int k = 0; k < 4; k++) {
                t -= t + t;
            }
            // reverseBytes moves the char into the top byte, with its high byte in bits 16..23, so
            // the character affects the high bits of mix.
            mix ^= (Integer.reverseBytes(ch) ^ t) + (Integer.reverseBytes(this.seed) ^ mix);
            // mix - mix is 0, so the test is whether mix is negative. That chooses which
            // expression is added to mix * t to form the new state.
            state = (mix - mix > mix ? state ^ ((this.seed + mix) * 989 ^ (t ^ mix)) : state & 0x14c ^ (this.seed | state)) + mix * t;
            // Six bits of (rotateLeft(t, 17) - mix) ^ state, plus 32, give the output character.
            sb.append((char) (((Integer.rotateLeft(t, 17) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scatters one int across all bits through three rounds, one branch and a closing combine,
     * each keyed by seed. The cost is constant.
     */
    public int scatterInt(int v) {
        int m = this.seed ^ v;
        int bits = Integer.bitCount(m);
        int acc = 101588758;
        int key = bits ^ 0x60e1f16;
        int t = m - (Integer.highestOneBit(v) ^ key ^ m - 101588758);
        // Three rounds that update t from v, key and acc, and acc from key, seed and t.
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            t ^= key - v - (Integer.reverse(v) ^ acc);
            int current = this.seed;
            acc += key * current - current * t;
            rounds = next;
        }
        int u = acc + (acc - key);
        // t - t is 0, so w is key.
        int w = key + (t - t);
        int state = this.seed;
        // A signed test on t + seed picks whether t is remixed with v and u, or u is remixed with
        // t.
        if (t + state >= 24) {
            t = t * v ^ (Integer.reverse(state) ^ u);
        } else {
            u ^= u - t - (t ^ u);
        }
        // Precedence groups this as ((rotateRight(t, v & 0x1f) + (highestOneBit(t) ^ w)) ^ w) ^ (t
        // * t - (reverse(u) ^ u)).
        int z = Integer.rotateRight(t, v & 0x1f) + (Integer.highestOneBit(t) ^ w) ^ w
                ^ t * t - (Integer.reverse(u) ^ u);
        return t ^ Integer.rotateLeft(u, 23) + z;
    }

    /**
     * Maps up to 32 ints to mixed ints of the same count. key, mix and state carry over, so each
     * output depends on all earlier inputs. A null input gives an empty array.
     */
    public int[] transformInts(int[] in) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 101588679;
        int key = swapped ^ 0x60e1ec7;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        int[] out = new int[sz];
        for (int i = 0; i < sz; i++) {
            int v = in[i];
            int t = key - (mix - v - (mix + v) * 831);
            int doubled = t + t;
            // Four rounds that change only mix, by multiplying and subtracting its own doubled and
            // squared terms.
            for (int k = 0; k < 4; k++) {
                mix -= (mix + mix) * 699 + mix * mix;
            }
            int u = t + (Integer.rotateLeft(state, mix & 0x1f) + doubled);
            state = (u >> (v & 0x1f)) - (u + u);
            key = u + this.seed ^ ((state | mix) ^ state & 0x375);
            mix -= (key + state) * 801 - (state - state);
            // The output combines rotateLeft(mix, 6), state and key with XOR.
            out[i] = Integer.rotateLeft(mix, 6) ^ state ^ key;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints. state, mix and key carry over, so each output depends on
     * the elements before it. A null input gives an empty array.
     */
    public int[] diffuseInts(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 101588215;
        int key = reversed ^ 0x60e1cf7;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        int[] out = new int[sz];
        for (int i = 0; i < sz; i++) {
            int t = (in[i] + state) * 315;
            int current = this.seed;
            int u = mix ^ t - (key ^ current);
            mix = u - (((u | state) ^ u & 0xd7) - (key << (current & 0x1f)));
            state += mix + mix;
            int rounds = 2;
            // A do-while with rounds starting at 2, so key is rebuilt from state and mix twice.
            do {
                int w = key * state ^ (mix + state) * 817;
                key = w - (w + mix) * 33;
            } while (--rounds > 0);
            // Two passes that reset mix from key shifted by its own low bits, minus mix ^ key.
            for (int k = 0; k < 2; k++) {
                mix = (key >>> (key & 0x1f)) - (mix ^ key);
            }
            // + binds tighter than ^: (rotateLeft(mix, 19) + key) ^ state.
            out[i] = Integer.rotateLeft(mix, 19) + key ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, from first to last, into a long made of two mixed words. A null or
     * empty array returns the seed-only value.
     */
    public long digestLongs(long[] in) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 101588260;
        int key = swapped ^ 0x60e1d24;
        int sz = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < sz; i++) {
            long v = in[i];
            // XORs the high half into the low half before the int cast. This folded word feeds the
            // rotation of key.
            int folded = (int) (v ^ v >>> 32);
            // key ^ key is 0, so t starts as state shifted right by its own low five bits.
            int t = (key ^ key) + (state >>> (state & 0x1f));
            for (int k = 0; k < 2; k++) {
                int current = this.seed;
                // Two passes. The signed test on (key + seed) * 595 picks between shifting t left
                // and subtracting seed * mix.
                if ((key + current) * 595 < key) {
                    t = (t << (t & 0x1f)) + (Integer.bitCount(current) ^ mix);
                } else {
                    t -= current * mix;
                }
            }
            int[] shifts = new int[3];
            state = t - (this.seed * t - (mix + t) * 117);
            shifts[0] = Integer.rotateLeft(key, key & 0x1f);
            shifts[1] = Integer.rotateLeft(state, this.seed & 0x1f);
            // mix - mix is 0, so the third pass shifts key by 0.
            shifts[2] = mix - mix;
            // Three passes, each subtracting a key shift and a self-rotation of state from state.
            for (int k = 0; k < 3; k++) {
                state -= (key << (shifts[k] & 0x1f)) + Integer.rotateLeft(state, state & 0x1f);
            }
            int rotated = Integer.rotateLeft(key, folded & 0x1f);
            mix = this.seed * state ^ rotated;
            key ^= mix + mix + (state + key);
        }
        // Packs (rotateLeft(mix, 5) + key) ^ state into the high half and mix into the low half.
        return (long) (Integer.rotateLeft(mix, 5) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Derives one word for each of up to 32 elements and sorts those words with selection sort,
     * ascending or descending depending on desc. A null input gives an empty array.
     */
    public int[] sortBySelection(int[] in, boolean desc) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 101588711;
        int key = bits ^ 0x60e1ee7;
        int pos = 0;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        int[] arr = new int[sz];
        for (int i = 0; i < sz; i++) {
            int v = in[i];
            int current = this.seed;
            mix ^= ((key | current) ^ key & 0x342) + Integer.rotateRight(state, current & 0x1f);
            // & binds tighter than ^, so the left side is (mix | v) ^ (mix & 0x15b). On a match,
            // key and mix absorb v; otherwise state is reset to seed ^ key.
            if (((mix | v) ^ mix & 0x15b) == state) {
                key += mix * mix ^ key << (v & 0x1f);
                mix += state >>> (key & 0x1f);
            } else {
                state = this.seed ^ key;
            }
            int t = state - (key + state);
            key += Integer.lowestOneBit(mix) ^ mix;
            for (int k = 0; k < 2; k++) {
                if ((key + key) * 229 >= key) {
                    t += (mix + v) * 945 + (mix + mix);
                } else {
                    mix ^= key ^ t;
                }
            }
            state = t + mix + (this.seed ^ key);
            arr[i] = Integer.rotateLeft(mix, 17) ^ state ^ key;
        }
        // selection sort, descending when desc is set
        int nextPos;
        // Selection sort. For each pos it finds the smallest remaining value (or largest, when
        // desc is set) and swaps it into pos. Example, ascending: [3, 1, 2] becomes [1, 3, 2],
        // then [1, 2, 3], and the last position swaps with itself.
        for (; pos < sz; pos = nextPos) {
            int scan;
            nextPos = scan = pos + 1;
            int best = pos;
            for (; scan < sz; scan++) {
                // The comparison is strict, so among equal values the first one found stays best.
                // The swaps can still change the order of equal values.
                if (desc ? arr[scan] > arr[best] : arr[scan] < arr[best]) {
                    best = scan;
                }
            }
            int tmp = arr[pos];
            arr[pos] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Puts each of up to 32 elements into one of 12 buckets, keyed 0..11 by a mixed word. The
     * stored entry is the element XORed with the current key. The map keeps buckets in the order
     * they were first used, and contains only buckets that got an element.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int swapped = Integer.reverseBytes(this.seed);
        int mix = 101588847;
        int key = swapped ^ 0x60e1f6f;
        int sz = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < sz; i++) {
            int v = in[i];
            int sum = mix + key;
            // The element decides the branch only when it equals lowestOneBit(key) ^ mix.
            // Otherwise key takes a seed-keyed shift of mix.
            if ((Integer.lowestOneBit(key) ^ mix) == v) {
                int current = this.seed;
                mix = (mix ^ current) + (sum + key);
                key -= sum >> (current & 0x1f);
            } else {
                int current = this.seed;
                key ^= (mix >> (current & 0x1f)) - (mix - current);
            }
            int t = mix + (Integer.rotateRight(sum, v & 0x1f) - (sum << (key & 0x1f)));
            mix = t + (t + t);
            // Clearing the sign bit and taking % 12 gives a key from 0 to 11. For example, a
            // masked value of 25 maps to 1.
            int bucketKey = ((sum ^ Integer.rotateLeft(mix, 16) + key) & 0x7fffffff) % 12;
            // The bucket list is created when its key is first seen, so an empty input gives an
            // empty map.
            List<Integer> bucket = out.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketKey, bucket);
            }
            // Stores v ^ key, not v. XORing with the same key would give v back, but that key
            // changes from one element to the next.
            bucket.add(Integer.valueOf(v ^ key));
        }
        return out;
    }

    /**
     * Twists one int through four rounds and a closing combine, with v entering at the start, in
     * the rounds and in the final products.
     */
    public int twistInt(int v) {
        int m = seed ^ v;
        int key = Integer.reverseBytes(m) ^ 0x60e1e23;
        int t = key - (key >> 3);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The counter next goes 3, 2, 1, 0. When the masked value is greater than next
            // (signed), m takes a product step; otherwise t does.
            if (((t | 0x60e1e23) ^ t & 0x3cb) > next) {
                m -= (101588515 + v) * 843 + m * t;
            } else {
                t += (Integer.reverse(seed) ^ 0x60e1e23) + seed * t;
            }
            rounds = next;
        }
        int prod = m * v;
        int u = prod + (Integer.rotateLeft(m, v & 0x1f) ^ Integer.rotateLeft(prod, v & 0x1f));
        // Subtraction binds tighter than XOR: (rotateLeft(v, 23) - u) ^ m.
        return Integer.rotateLeft(v, 23) - u ^ m;
    }

    /**
     * Produces one byte for each of the first 32 positions from a state seeded by v and seed, and
     * returns an array of the same capped length. A null input gives an empty array.
     */
    public byte[] encodeBytes(byte[] in, int v) {
        int m = v ^ seed;
        int bits = Integer.bitCount(m);
        int acc = 101589073;
        int key = bits ^ 0x60e2051;
        int i = 0;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        byte[] out = new byte[sz];
        for (; i < sz; i++) {
            byte b = in[i];
            key ^= m & 0x12d ^ (m | m) ^ Integer.rotateRight(key, seed & 0x1f);
            int t = acc - (Integer.reverseBytes(seed) ^ key ^ key * acc);
            int u = t >>> (seed & 0x1f);
            m = u ^ Integer.rotateRight(u, key & 0x1f);
            // (key | key) is key, so the test is key ^ (key & 0x36d) < 27, signed. It picks
            // whether t or m gets the product step.
            if (((key | key) ^ key & 0x36d) < 27) {
                t += seed * m - t * key;
            } else {
                m = t * key;
            }
            acc = ((t | t) ^ t & 0x121) - (t - seed);
            // The byte is the low 8 bits of rotateLeft(acc, 10) ^ m ^ key.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) ^ m ^ key);
        }
        return out;
    }

    /**
     * Loops over up to 32 positions in order and packs mix, key and state into a long. The mixing
     * uses only the carried state and seed, so the result depends on the capped count and on seed.
     */
    public long reduceLongs(long[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 101588198;
        int key = reversed ^ 0x60e1ce6;
        int sz = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < sz; i++) {
            long v = in[i];
            int current = this.seed;
            int t = ((state | current) ^ state & 0x1a) + (state - state);
            key += state ^ key ^ (key ^ key);
            mix = t - (Integer.highestOneBit(current) ^ t);
            int rounds = 4;
            // Four rounds that XOR key ^ state into mix and then set key to state + mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= key ^ state;
                key = state + mix;
                rounds = next;
            }
            int[] parts = {Integer.rotateLeft(key, this.seed & 0x1f), (mix | mix) ^ mix & 0x325};
            for (int k = 0; k < 2; k++) {
                // XORing state with itself cancels, so each pass sets state to the bit-reversed
                // value of parts[k].
                state ^= Integer.reverse(parts[k]) ^ state;
            }
        }
        // Packs (rotateLeft(mix, 10) - key) ^ state into the high half and mix into the low half.
        return (long) (Integer.rotateLeft(mix, 10) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 where the mixed word equals v, or -1. Each element
     * t feeds the rotation distance and the w update, and a later match replaces an earlier one.
     */
    public int locateMatch(int[] in, int v) {
        int m = seed ^ v;
        int key = 0x60e1d3f ^ Integer.bitCount(m);
        int sz = in == null ? 0 : Math.min(in.length, 32);
        int idx = -1;
        for (int i = 0; i < sz; i++) {
            int t = in[i];
            key -= key * m ^ (seed ^ m);
            // The rotation distance comes from the low five bits of (m + t) * 585, so each element
            // changes how far key is rotated.
            int u = Integer.rotateLeft(key, (m + t) * 585 & 0x1f) ^ m * key;
            int w;
            if ((seed + u) * 255 >= m) {
                // u ^ (u ^ u) is just u, so w is u in this branch.
                w = u ^ (u ^ u);
                key -= t + w ^ w >>> (t & 0x1f);
            } else {
                w = u + (u - t);
            }
            if ((Integer.rotateLeft(w, 10) ^ m ^ key) == v) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Spreads the first 64 characters of s over three bins. Each character adds 1 to 4 to the bin
     * chosen by the mixed word. An empty or null string gives three zeros.
     */
    public int[] tallyChars(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 101588183;
        int key = swapped ^ 0x60e1cd7;
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(i);
            int t = state ^ Integer.rotateRight(key, state & 0x1f) + (Integer.reverse(state) ^ mix) ^ mix - mix;
            // The low two bits of key ^ mix pick the step. Branch 2 sets t to zero, branch 1
            // shifts mix right by the seed's low bits, branch 3 folds the character in, and branch
            // 0 updates key.
            int branch = (key ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= (t << (key & 0x1f)) + ch * t;
                    } else {
                        t = mix ^ mix;
                    }
                } else {
                    mix >>>= this.seed & 0x1f;
                }
            } else {
                key = key - t + Integer.rotateRight(mix, this.seed & 0x1f);
            }
            mix -= (key >>> (key & 0x1f)) + (Integer.reverse(mix) ^ mix);
            // A signed test on seed + mix against t chooses between doubling mix and a product
            // term. The result is XORed with t to give the new state.
            state = t ^ (this.seed + mix < t ? mix + mix : t * t ^ (mix + 1) * 191);
            key ^= key - mix + ((state | state) ^ state & 0x2da);
            // Clearing the sign bit keeps the index at 0, 1 or 2. The weight (key & 3) + 1 adds 1
            // to 4.
            bins[((Integer.rotateLeft(mix, 19) - key ^ state) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes a and b, then takes the gcd of |a| and |b|, each offset by a low byte plus 1, and
     * returns that gcd XOR a mixed word. The result is a long.
     */
    public long gcdHash(int a, int b) {
        int base = a ^ b ^ this.seed;
        int key = Integer.reverseBytes(base) ^ 0x60e1df0;
        Integer.rotateLeft(101588464, 16);
        for (int k = 0; k < 3; k++) {}
        int acc = base >>> (base & 0x1f);
        int m = key + (base - base ^ key + a);
        int t = base - ((acc | m) ^ acc & 0x29a);
        int state = this.seed;
        // The low two bits of (m + seed) * 27 pick the step. Branches 2 and 3 share the acc
        // update.
        int branch = 3 & (m + state) * 27;
        if (branch != 0) {
            if (branch != 1) {
                // acc - acc is 0, so acc becomes (acc + m) * 181.
                acc = acc - acc + (acc + m) * 181;
            } else {
                m ^= acc - m;
            }
        } else {
            t -= (acc ^ state) - (t + a) * 189;
        }
        // Math.abs on the long cast avoids overflow for Integer.MIN_VALUE. Each offset of at least
        // 1 keeps the gcd at least 1.
        long o = Math.abs((long) a) + (t & 0xff) + 1L;
        long dd = Math.abs((long) b) + (acc & 0xff) + 1L;
        while (true) {
            long prev = o;
            o = dd;
            if (o == 0L) {
                // + binds tighter than ^, so the word is t ^ (rotateLeft(acc, 10) + m). It is
                // sign-extended before the XOR with the long.
                return prev ^ (t ^ Integer.rotateLeft(acc, 10) + m);
            }
            dd = prev % o;
        }
    }

    /**
     * Cuts the first 64 characters of s, in order, into chunks. A chunk ends when three bits of
     * the mixed word are zero. The chunks joined give the prefix back, and an empty or null string
     * gives an empty array.
     */
    public String[] splitScrambled(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 101588985;
        int key = swapped ^ 0x60e1ff9;
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        List<String> out2 = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(i);
            mix += state - ch;
            int rotated = Integer.rotateLeft(key, this.seed & 0x1f);
            int current = this.seed;
            int t = key + (rotated + (state - current));
            // A signed test. With a positive seed, seed + state <= state is true only when the
            // addition overflows past Integer.MAX_VALUE.
            if (current + state <= state) {
                state += state << (mix & 0x1f);
                mix = Integer.lowestOneBit(mix) ^ state;
            } else {
                state = (state ^ t) - (state ^ mix);
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state ^= state sets state to 0. Only the first round uses the earlier state, and
                // the loop always leaves state at 0, so the next character starts with mix += -ch.
                mix = (Integer.reverseBytes(t) ^ state) - t * ch;
                state ^= state;
                rounds = next;
            }
            key = t - (mix >> (ch & 0x1f) ^ (Integer.lowestOneBit(ch) ^ t));
            sb = sb.append(ch);
            // Cuts after this character when the low three bits of rotateLeft(mix, 6) ^ state ^
            // key are zero.
            if (((Integer.rotateLeft(mix, 6) ^ state ^ key) & 7) == 0) {
                out2.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out2.add(sb.toString());
        }
        return out2.toArray(new String[out2.size()]);
    }

    /**
     * Walks up to 16 rows of up to 16 cells, skipping null rows, feeding each cell into key. It
     * returns mix, key and state packed into a long.
     */
    public long sumMatrix(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 101588769;
        int key = bits ^ 0x60e1f21;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int sq = key * key;
                    for (int k = 0; k < 2; k++) {
                        // Two passes of mix -= mix ^ state, which make mix depend on state.
                        mix -= mix ^ state;
                    }
                    // The cell enters here through (cell + state) * 611, together with key squared
                    // and a rotation of state.
                    int t = sq - Integer.rotateRight(state, mix & 0x1f) + (((mix | mix) ^ mix & 0x28c) + (cell + state) * 611);
                    int current = this.seed;
                    // mix - mix is 0, so this leaves state equal to the seed for each cell.
                    state -= state - current + (mix - mix);
                    key = t + (((state | t) ^ state & 0xed) - (current + mix));
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 8) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters of s, read from last to first, over nine bins. Each
     * character adds 1 to 4. An empty or null string gives nine zeros.
     */
    public int[] charHistogramAlt(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 101588764;
        int key = swapped ^ 0x60e1f1c;
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(sz - 1 - i);
            key += (state >>> (key & 0x1f)) - (Integer.lowestOneBit(key) ^ state);
            for (int k = 0; k < 2; k++) {
                // Two passes. key - key is 0, so each pass subtracts (seed + state) * 789 from
                // state.
                state -= (this.seed + state) * 789 - (key - key);
            }
            state = (state & 0x362 ^ (ch | state)) + Integer.rotateLeft(mix, this.seed & 0x1f);
            mix -= state << (mix & 0x1f);
            // Clearing the sign bit and taking % 9 gives a bin from 0 to 8. For example, 20 maps
            // to 2.
            bins[((Integer.rotateLeft(mix, 31) + key ^ state) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes a and b through three rounds and a four-step key loop, then XORs a mixed word into the
     * gcd of the offset magnitudes of a and b. The result is a long.
     */
    public long gcdCombine(int a, int b) {
        int base = a ^ b ^ seed;
        int key = Integer.bitCount(base) ^ 0x60e1eff;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Precedence groups this as (base - ((base + key) ^ (base * a))) ^ (101588735 >>
            // next), with next going 2, 1, 0.
            base = base - (base + key ^ base * a) ^ 101588735 >> (next & 0x1f);
            rounds = next;
        }
        int d = key - a;
        int t = base + (Integer.bitCount(seed) ^ base);
        int u = t + t * a;
        Integer.bitCount(seed);
        // Four passes. Each subtracts the difference of two rotations of d, one by key and one by
        // the seed, from key.
        for (int k = 0; k < 4; k++) {
            key -= Integer.rotateLeft(d, key & 0x1f) - Integer.rotateRight(d, seed & 0x1f);
        }
        int w = u + ((d + d) * 151 - (Integer.bitCount(u) ^ d));
        // The offsets come from the low bytes of w and d. Each operand is at least 1, so the gcd
        // is at least 1.
        long o = Math.abs((long) a) + (w & 0xff) + 1L;
        long dd = Math.abs((long) b) + (d & 0xff) + 1L;
        while (true) {
            long prev = o;
            o = dd;
            if (o == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(d, 9) + key);
            }
            dd = prev % o;
        }
    }

    /**
     * Like bucketByHash but with 4 buckets in a TreeMap, so bucket keys come out in ascending
     * order. Each entry stores the element XORed with the current key.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] in) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 101588873;
        int key = swapped ^ 0x60e1f89;
        int sz = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < sz; i++) {
            int v = in[i];
            int rounds = 4;
            // Four rounds with rounds going 4 to 1. Each updates state from key and seed, then
            // rebuilds key with the round number added.
            do {
                int current = this.seed;
                state -= key & 0x2b4 ^ (key | current) ^ (current ^ state);
                key = state + rounds + (Integer.highestOneBit(mix) ^ state);
            } while (--rounds > 0);
            int base = this.seed;
            key = key ^ state ^ (state ^ base);
            int t = state + (base + mix);
            // Four passes of mix += mix * key, which multiply mix by (key + 1) four times,
            // wrapping on overflow.
            for (int k = 0; k < 4; k++) {
                mix += mix * key;
            }
            state = t + (Integer.highestOneBit(t) ^ t);
            // Clearing the sign bit and taking % 4 gives a key from 0 to 3.
            int bucketKey = ((Integer.rotateLeft(mix, 2) + key ^ state) & 0x7fffffff) % 4;
            List<Integer> bucket = out.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bucketKey, bucket);
            }
            bucket.add(Integer.valueOf(v ^ key));
        }
        return out;
    }

    /**
     * Mixes a and b, then XORs a mixed word into the gcd of the offset magnitudes of a and b. The
     * result is a long.
     */
    public long combinePair(int a, int b) {
        int base = a ^ b ^ this.seed;
        int key = Integer.reverseBytes(base) ^ 0x60e1d06;
        int acc = 0x60e1d06 ^ (Integer.rotateLeft(key, base & 0x1f) ^ ((base | a) ^ base & 0x10f));
        int state = this.seed;
        int rounds = 3;
        // + binds tighter than &, so the branch is (key + state) & 3.
        int branch = key + state & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc ^= ((acc | a) ^ acc & 0x342) + (key - acc);
                } else {
                    acc = Integer.rotateLeft(key, state & 0x1f);
                }
            } else {
                key += acc + acc;
            }
        } else {
            key -= (key + key) * 539;
        }
        // Three rounds. Each multiplies key by base, XORs, and then folds in a right shift keyed
        // by acc.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int t = key ^ base * key;
            key = t ^ t >>> (acc & 0x1f);
            rounds = next;
        }
        int m = key + (base + base) * 443;
        int current = this.seed;
        int u = acc - current ^ (m ^ current);
        int w = base - m ^ current * m;
        // Offsets from the low bytes of w and u keep both operands at least 1, so the gcd is at
        // least 1.
        long o = Math.abs((long) a) + (w & 0xff) + 1L;
        long dd = Math.abs((long) b) + (u & 0xff) + 1L;
        while (true) {
            long prev = o;
            o = dd;
            if (o == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(u, 27) ^ m);
            }
            dd = prev % o;
        }
    }

    /**
     * Encodes the first 64 characters of s, in order, into printable ASCII from 32 to 95, one
     * output character per input character. mix and state carry between characters.
     */
    public String encodeScrambled(String s) {
        int state = this.seed;
        int mix = 0x60e1d15 ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int sz = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            // A fresh array of four values per character feeds the four state updates below.
            int[] st = new int[4];
            char ch = s.charAt(i);
            int t = mix - mix * ch;
            Integer.rotateLeft(t, this.seed & 0x1f);
            mix = (state ^ ch) - (t - state);
            int u = (Integer.highestOneBit(this.seed) ^ mix) - ((state + state) * 779 - (mix + mix));
            st[0] = mix ^ ch;
            st[1] = Integer.highestOneBit(u) ^ state;
            st[2] = (u | state) ^ u & 0x171;
            st[3] = state >>> (ch & 0x1f);
            // Four passes of state = state * u - (state + st[k]), wrapping on overflow.
            for (int k = 0; k < 4; k++) {
                state = state * u - (state + st[k]);
            }
            // The inner term is u - (u + mix - (reverseBytes(u) ^ u)). It is rotated by 18, has
            // mix subtracted, and is XORed with state; the low six bits plus 32 give the
            // character.
            sb.append((char) (((Integer.rotateLeft(u - (u + mix - (Integer.reverseBytes(u) ^ u)), 18) - mix ^ state)
                    & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, from last to first, into a long made of two mixed words. A null or
     * empty array returns the value built from the seed alone.
     */
    public long foldWithSeed(long[] in) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 101589025;
        int key = bits ^ 0x60e2021;
        int sz;
        if (in == null) {
            sz = 0;
        } else {
            sz = Math.min(in.length, 32);
        }
        for (int i = 0; i < sz; i++) {
            long v = in[sz - 1 - i];
            // XORs the high half into the low half, so both halves of the long affect u.
            int folded = (int) (v ^ v >>> 32);
            int t = Integer.reverse(state) ^ key;
            int current = this.seed;
            mix = (t + current) * 425;
            int u = key + (t ^ folded ^ (t + state) * 565) + (mix - folded);
            key = u - (mix - current - Integer.rotateRight(state, u & 0x1f));
            // Two passes. A signed test of the rotated mix against state picks whether key or mix
            // changes.
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(mix, key & 0x1f) <= state) {
                    int now = this.seed;
                    key -= now ^ key ^ mix * now;
                } else {
                    mix += Integer.rotateLeft(state, mix & 0x1f);
                }
            }
            int rounds = 4;
            // Four rounds. When (key ^ state) <= key, state takes seed * key; otherwise key loses
            // a seed-and-mix term.
            do {
                if ((key ^ state) <= key) {
                    state ^= this.seed * key;
                } else {
                    key -= this.seed * mix + (mix ^ state);
                }
            } while (--rounds > 0);
        }
        // Packs (rotateLeft(mix, 12) + key) ^ state into the high half and mix into the low half.
        return (long) (Integer.rotateLeft(mix, 12) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }
}
