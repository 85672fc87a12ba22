/*
 * Hashes, scrambles, sorts, buckets and splits ints, longs, doubles, bytes, strings, int matrices
 * and string maps by passing the input through rounds of xor, add, multiply, rotate, byte-swap and
 * bit-reverse steps whose starting state comes from the public seed field. Each method stands
 * alone: its running state lives in locals, it allocates a fresh result and it never writes seed
 * or its input, so calls need no order. Inputs are capped at 16, 32 or 64 elements or chars, and
 * null behaves like empty. Methods read seed many times per call, so assigning seed while a call
 * runs can mix two seeds into one result.
 */
package app.hash18;

import app.hash137.support20;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines keyed by {@link #seed}.
 * Every routine caps its input (16, 32 or 64 elements) and treats null as empty.
 */
public final class IntMixer {

    /** Mixing seed folded into every round. */
    public int seed = 405728;
    /** Auxiliary constant, set once at construction. */
    public final long salt;

    /**
     * The constructor only fixes salt; seed keeps its field initializer, so every new instance
     * starts from the same seed until a caller assigns it.
     */
    public IntMixer() {
        salt = 404854840L;
    }

    /**
     * Mixes the pair (a, b), then folds the result into the GCD of two values derived from it.
     */
    public long mixPairGcd(int a, int b) {
        // The pair and seed meet by xor, so swapping a and b gives the same folded value; a and b
        // still act separately later, in folded | a and in the two GCD operands.
        int folded = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(folded);
        int acc = swapped ^ 0x18219950;
        // The low two bits of the byte-swapped value pick the branch: 0 adjusts acc, 1 adjusts
        // folded, and 2 or 3 leave both as they are.
        int mode = swapped & 3;
        if (mode != 0) {
            if (mode == 1) {
                // The pattern (x | x) ^ x & m, used throughout this class, is x with the bits of m
                // cleared, because & binds tighter than ^; for acc = 0x7F and m = 0x60 it gives
                // 0x1F.
                folded ^= (0x18219950 | folded) ^ 0x40 ^ ((acc | acc) ^ acc & 0x60);
            }
        } else {
            // seed & 0x1F keeps every shift and rotate distance in 0..31, the range Java uses for
            // int shifts; >> is arithmetic, so a negative folded shifts in ones.
            acc -= (folded >> (seed & 0x1F)) - ((folded | a) ^ folded & 0x191);
        }
        // The do-while runs exactly twice, and round doubles as the rotate distance: 2 on the
        // first pass, 1 on the second.
        int round = 2;
        int mixed;
        do {
            // Precedence gives (acc + folded) ^ (folded << (seed & 0x1F)): addition binds tighter
            // than the shift, and the shift tighter than ^.
            mixed = acc + folded ^ folded << (seed & 0x1F);
            acc += Integer.rotateRight(mixed, round & 0x1F);
        } while (--round > 0);
        int sum = mixed + folded;
        int state = seed;
        int tail = (acc ^ sum) - (sum * 333 ^ folded + state);
        int head = folded ^ Integer.rotateRight(mixed, state & 0x1F) + Integer.rotateLeft(mixed, seed & 0x1F);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // wrapping back to a negative int, and adding (head & 0xFF) + 1 keeps the operand at least
        // 1; for a = 0 and a head low byte of 42 it is 43.
        long writer = Math.abs((long) a) + (head & 0xFF) + 1L;
        long reader = Math.abs((long) b) + (mixed & 0xFF) + 1L;
        // Euclid's algorithm: both operands are at least 1, so the loop ends with writer holding
        // their GCD, never 0. For 12 and 18: 12 % 18 = 12 gives (18, 12), then (12, 6), then (6,
        // 0), leaving 6.
        while (reader != 0) {
            long t = writer % reader;
            writer = reader;
            reader = t;
        }
        // The GCD is xored with an int that is sign-extended to long, so a negative int mix sets
        // all upper 32 bits of the returned long.
        return writer ^ (head ^ Integer.rotateLeft(mixed, 9) ^ tail);
    }

    /**
     * Single 32-bit hash of {@code x}.
     */
    public int mixInt(int x) {
        int folded = seed ^ x;
        int reversed = Integer.reverse(folded) ^ 0x182198F4;
        // x enters twice: once through folded = seed ^ x and once directly as a multiplier, so x
        // and seed are not interchangeable in the result.
        int acc = 0x182198F4 ^ (reversed * x ^ (folded ^ 0x182198F4));
        int s = reversed ^ Integer.rotateRight(reversed, acc & 0x1F);
        // Precedence gives (folded * acc) & 3; mode 0 rewrites acc from s, mode 1 adds s ^ folded
        // into s, and modes 2 and 3 xor acc - x into s.
        int mode = folded * acc & 3;
        if (mode != 0) {
            if (mode != 1) {
                s ^= acc - x;
            } else {
                s += s ^ folded;
            }
        } else {
            acc = acc + folded - (seed + s) * 227;
        }
        int spread = folded - folded * s;
        // Three fixed rounds; spread is not assigned inside the loop, so each round adds the same
        // reverseBytes(spread) ^ spread term plus the current seed + s to acc while s subtracts
        // its own rotation.
        for (int i = 0; i < 3; i++) {
            s -= Integer.rotateLeft(s, 0x1F & seed);
            acc += (Integer.reverseBytes(spread) ^ spread) + (seed + s);
        }
        int tail = spread + (spread - seed);
        // Evaluates as (rotateLeft(acc, 31) + s) ^ tail; a left rotation by 31 equals a right
        // rotation by 1.
        return Integer.rotateLeft(acc, 31) + s ^ tail;
    }

    /**
     * Scramble a string (read back to front) into printable ASCII chars.
     */
    public String scrambleString(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x18219A7B;
        // A null string is treated as empty and gives an empty result.
        String safe = s == null ? "" : s;
        // Only the first 64 chars are read, and the loop walks them from index n - 1 down to 0, so
        // for "abc" the chars are mixed as c, b, a and the output has one char per input char
        // read.
        int n = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            // j depends only on seed, so it is the same on every iteration; what carries from one
            // char to the next is state and acc.
            int j = (seed + 404855419) * 131;
            int mixed = (((state | 0x18219A7B) ^ 0x263) - ((acc | c) ^ acc & 0x39D) ^ acc)
                    + ((Integer.lowestOneBit(c) ^ 0x18219A7B) + (j << (j & 0x1F)));
            state = j - (Integer.reverse(404855419) ^ mixed);
            int folded = mixed + ((c | mixed) ^ mixed & 0x142);
            acc = (folded & 0x2EA ^ (folded | state)) + (Integer.highestOneBit(seed) ^ 0x18219A7B);
            // Keeping six bits and adding 32 puts every output char in 32..95, space through
            // underscore; a mixed value ending in binary 000101 becomes 37, the char '%'.
            out.append((char) (((Integer.rotateLeft(404855419, 9) + acc ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes every element, then insertion-sorts the mixed values, descending when {@code desc} is set.
     */
    public int[] sortInts(int[] v, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 404855326;
        int mix = bitCount ^ 0x18219A1E;
        // Null or empty input yields a new zero-length array; longer input is cut to its first 32
        // elements, and the input array itself is never written.
        int len = v == null ? 0 : Math.min(v.length, 32);
        int[] copy = new int[len];
        for (int i = 0; i < len; i++) {
            int t = v[i];
            int s = mix ^ (Integer.bitCount(mix) ^ mix) - (acc ^ state);
            // Precedence gives (acc - s) & 3; mode 0 feeds the element into state, 1 grows acc by
            // its square, 2 adds seed ^ state to s, and 3 reseeds s from state and adds acc + t.
            int mode = acc - s & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        int step;
                        if (mode != 3) {
                            step = state * s + (Integer.reverse(seed) ^ state);
                        } else {
                            s = Integer.rotateRight(state, acc & 0x1F);
                            step = acc + t;
                        }
                        s += step;
                    } else {
                        s -= (acc ^ acc) - (seed ^ state);
                    }
                } else {
                    acc += acc * acc;
                }
            } else {
                state ^= acc * t ^ Integer.rotateRight(s, acc & 0x1F);
            }
            // The element's low five bits choose the shift of s, so the element reaches acc both
            // here and, in modes 0 and 3, through the branch above.
            acc ^= s << (t & 0x1F);
            int j2 = 2;
            do {
                s ^= (Integer.lowestOneBit(seed) ^ state) - acc * s;
                acc += s ^ state;
            } while (--j2 > 0);
            state -= state * s ^ ((s | acc) ^ s & 0x36);
            int spread = s ^ acc * acc;
            mix = Integer.rotateLeft(spread, state & 0x1F) - Integer.rotateRight(spread, spread & 0x1F);
            // copy holds the mixed value, not the original element, so the sort below orders hash
            // outputs and the result does not contain the input values.
            copy[i] = Integer.rotateLeft(acc, 11) - mix ^ state;
        }
        // Insertion sort over the mixed values: each x moves left past elements strictly smaller
        // (descending) or strictly larger (ascending), so equal values keep their order. Ascending
        // [5, 2, 7]: 2 shifts 5 right giving [2, 5, 7], and 7 stays.
        for (int i = 1; i < len; i++) {
            int x = copy[i];
            int j = i - 1;
            if (desc) {
                while (j >= 0 && copy[j] < x) {
                    copy[j + 1] = copy[j];
                    j--;
                }
            } else {
                while (j >= 0 && copy[j] > x) {
                    copy[j + 1] = copy[j];
                    j--;
                }
            }
            // j + 1 is the first slot whose left neighbour did not need to move, or 0 when x
            // passed every earlier element.
            copy[j + 1] = x;
        }
        return copy;
    }

    /**
     * Linear search returning the last index whose mixed value equals {@code target}, -1 when absent.
     */
    public int findIndex(int[] v, int target) {
        // target is used twice: it seeds psi here and is compared against each element's mixed
        // value at the end of each step.
        int psi = seed ^ target;
        int reverse = Integer.reverse(psi);
        int acc = 404855429;
        int psi0 = reverse ^ 0x18219A85;
        int len = v == null ? 0 : Math.min(v.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < len; i++) {
            int needle = v[i];
            // acc and psi0 carry over between elements, so an element's mixed value depends on its
            // position and on every earlier element, not on the element alone.
            acc *= psi0;
            for (int k = 4; k > 0; k--) {
                acc ^= Integer.rotateRight(psi0, seed & 0x1F) ^ ((psi | psi0) ^ psi & 0x3D8);
                psi0 = psi0 * acc ^ (psi + psi0) * 419;
            }
            psi -= (Integer.reverseBytes(psi) ^ psi) - Integer.rotateLeft(acc, seed & 0x1F);
            psi0 -= psi0 ^ psi0;
            int k = 2;
            do {
                acc = acc ^ seed * acc - (psi0 ^ needle) ^ psi ^ (psi ^ k);
            } while (--k > 0);
            // A match stores i without breaking, so a later match overwrites an earlier one and
            // the last matching index is returned; -1 remains only when nothing matches, including
            // for null or empty input.
            if ((Integer.rotateLeft(acc, 25) ^ psi ^ psi0) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Fold a 2D int matrix into a single long, reading each row back to front.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 404854888;
        int s = bitCount ^ 0x18219868;
        // At most 16 rows are read; for null or empty m the loop never runs and the result depends
        // only on seed.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null or empty row leaves the state unchanged, so {null, r} and {r} hash the same.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Indexes cols - 1 - j within the first 16 columns, so a 20-element row is
                    // read from index 15 down to 0 and its last four elements never contribute.
                    int v = m[i][cols - 1 - j];
                    // >>> is an unsigned shift, so a negative hash shifts in zeros; the shift
                    // binds tighter than the ^ that follows.
                    hash = hash >>> (s & 0x1F) ^ Integer.rotateLeft(state, seed & 0x1F);
                    int base = state - (s + state) * 607;
                    int mixed = base - ((hash | hash) ^ hash & 0x85 ^ (base ^ hash));
                    int step;
                    // The comparison is signed, so which branch runs depends on the sign of hash
                    // as well as its size.
                    if ((seed ^ s) < hash) {
                        hash += (mixed | mixed) ^ mixed & 0x10F;
                        mixed ^= s;
                        step = hash * hash;
                    } else {
                        step = ((hash | s) ^ hash & 0xF3) + (Integer.reverse(hash) ^ mixed);
                    }
                    state = mixed + step;
                    // v enters only here, through v | s, so wherever s already has a bit set the
                    // matching bit of v has no effect on this step.
                    s = s & 0x1C9 ^ (v | s);
                }
            }
        }
        // Packs two ints into one long: the shift puts (rotateLeft(hash, 20) + s) ^ state in the
        // high 32 bits, and hash & 0xFFFFFFFFL fills the low 32 without sign extension. For a high
        // part of -1 and hash 5 the result is 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(hash, 20) + s ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * GCD-style hash of a pair: mixes the pair, then folds the result into the GCD of two derived values.
     */
    public long mixPairHash(int p, int q) {
        int hash = p ^ q ^ seed;
        int s = Integer.bitCount(hash) ^ 0x18219A89;
        // hash * p can overflow and wrap before the signed comparison, so the branch follows the
        // wrapped product.
        if (hash * p > 404855433) {
            // The shift binds tighter than ^, so this is hash ^ (404855433 >> (s & 0x1F)).
            int t = hash ^ 404855433 >> (s & 0x1F);
            hash = t + (Integer.highestOneBit(s) ^ t);
        } else {
            s = 404855433 * seed - (s & 0x1D ^ (s | hash));
        }
        int mixed = s + (Integer.reverse(p) ^ s);
        Integer.rotateLeft(hash, mixed & 0x1F);
        int tail = seed ^ hash ^ (hash + mixed ^ (Integer.highestOneBit(mixed) ^ mixed));
        // Same GCD fold as mixPairGcd: |p| and |q| widened to long plus a low byte plus 1, so both
        // operands are at least 1 and the loop ends on their GCD.
        long ra = Math.abs((long) p) + (hash & 0xFF) + 1L;
        long rb = Math.abs((long) q) + (tail & 0xFF) + 1L;
        while (rb != 0) {
            long tt = ra % rb;
            ra = rb;
            rb = tt;
        }
        return ra ^ (hash ^ Integer.rotateLeft(tail, 1) ^ mixed);
    }

    /**
     * Byte array scramble.
     */
    public byte[] scrambleBytes(byte[] arr, int k) {
        // Only k ^ seed matters here, so a change to k and the same change to seed give the same
        // output.
        int hash = k ^ seed;
        int acc = 0x182199A9 ^ Integer.bitCount(hash);
        // The output is a new array of at most 32 bytes; null input gives an empty array.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int j = 0; j < len; j++) {
            // b is a signed byte, so 0x80..0xFF widen to negative ints; for (byte) 0x80, that is
            // -128, highestOneBit gives Integer.MIN_VALUE and lowestOneBit gives 128.
            byte b = arr[j];
            int c = (acc + hash) * 623;
            int s = Integer.rotateLeft(c, seed & 0x1F) + (acc + seed) * 15;
            int t = s + (Integer.bitCount(hash) ^ hash ^ (Integer.highestOneBit(b) ^ s));
            int mixed = t - (((c | b) ^ c & 0x30F) - (Integer.reverse(c) ^ t));
            acc = Integer.highestOneBit(hash) ^ hash ^ (seed ^ hash) ^ mixed;
            // Two passes; the first branch runs only when acc equals seed + hash exactly,
            // otherwise acc is rebuilt from c and hash.
            int i = 2;
            do {
                if (seed + hash == acc) {
                    hash ^= Integer.lowestOneBit(b) ^ c;
                } else {
                    acc = Integer.rotateRight(c, acc & 0x1F) - (hash ^ c);
                }
            } while (--i > 0);
            // The mode comes from c rotated by the byte's low five bits: 0 mixes b into hash, 1
            // resets acc from seed and c, and 2 or 3 grow c.
            int mode = Integer.rotateRight(c, b & 0x1F) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    c += (hash + c) * 55;
                } else {
                    acc = (seed | c) ^ c & 0x2C4;
                }
            } else {
                hash ^= ((b | hash) ^ hash & 0x1E9) - (Integer.reverse(acc) ^ hash);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[j] = (byte) (Integer.rotateLeft(c, 28) ^ hash ^ acc);
        }
        return out;
    }

    /**
     * Emit up to 64 mixed long values.
     */
    public List<Long> generateMixedLongs(int n) {
        int hash = seed ^ n;
        int reverse = Integer.reverse(hash);
        int s = 404855781;
        int acc = reverse ^ 0x18219BE5;
        List<Long> out = new ArrayList<Long>();
        // n is clamped to 0..64, so a negative n gives an empty list and n = 100 gives 64 values;
        // n itself is still mixed into hash, so n = 64 and n = 100 start from different states.
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            // remaining counts down from total - 1 to 0 and enters through reverseBytes, so the
            // last value produced sees remaining 0.
            int remaining = total - 1 - i;
            int k = acc + (Integer.rotateRight(hash, seed & 0x1F) + (hash - s));
            hash += (Integer.reverseBytes(remaining) ^ s) - (k + k);
            acc = hash + hash;
            int ik = 3;
            do {
                // Three passes testing whether (seed | hash) ^ (hash & 0x120) equals hash; each
                // pass either grows hash or folds hash + acc into s.
                if (((seed | hash) ^ hash & 0x120) == hash) {
                    hash += Integer.reverseBytes(remaining) ^ hash ^ ((hash | s) ^ hash & 0x1C0);
                } else {
                    s ^= (hash + acc) * 343;
                }
            } while (--ik > 0);
            int[] thumbs = {seed * acc, Integer.rotateLeft(s, hash & 0x1F), s >> (acc & 0x1F), (hash + acc) * 493};
            for (int x = 0; x < 4; x++) {
                acc = (thumbs[x] ^ hash) - s * s;
            }
            // Packs as elsewhere: (rotateLeft(s, 20) - acc) ^ hash in the high 32 bits and s read
            // unsigned in the low 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 20) - acc ^ hash) << 32 ^ s & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Text scramble into printable ASCII chars, reading the input back to front.
     */
    public String scrambleText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 404855612;
        int mix = reverse ^ 0x18219B3C;
        String safe = s == null ? "" : s;
        // At most 64 chars are read, last to first, and the output has one char per char read;
        // null behaves like an empty string.
        int n = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            for (int k = 4; k > 0; k--) {
                acc = acc - (Integer.reverseBytes(seed) ^ mix) ^ Integer.rotateRight(state, seed & 0x1F);
            }
            // The test ((state | mix) ^ (state & 0x1B7)) == mix chooses between updating mix and
            // updating state for this char.
            if (((state | mix) ^ state & 0x1B7) == mix) {
                int t = mix - (acc - seed);
                mix = t + ((acc | t) ^ acc & 0x2BB ^ acc * state);
            } else {
                state = state - seed ^ (mix + seed) * 477;
            }
            // The char enters twice: its low five bits set a rotation of state here, and c | state
            // folds its bits into mix on the next line.
            int t = acc ^ (seed ^ state) + Integer.rotateLeft(state, c & 0x1F);
            mix ^= (c | state) ^ state & 0x324;
            int u = t ^ (state ^ state) + (t + mix) * 903;
            acc = u - (u ^ u);
            state -= Integer.rotateRight(state, state & 0x1F);
            // Same printable mapping as scrambleString: six low bits plus 32 give a char in
            // 32..95.
            out.append((char) (((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Pairwise reduce with the seed.
     */
    public int mixPair(int a, int b) {
        // a and b enter symmetrically here, but a is used again on its own for left, so mixPair(a,
        // b) and mixPair(b, a) generally differ.
        int hash = b ^ a ^ seed;
        int s = Integer.bitCount(hash) ^ 0x18219986;
        int acc = 0x18219986 ^ ((hash | a) ^ hash & 0x126);
        // Three rounds: acc gains seed ^ s each round, while hash subtracts (hash | s) ^ (hash &
        // 0x20C).
        for (int k = 0; k < 3; k++) {
            acc += hash ^ hash ^ (seed ^ s);
            hash -= (hash | s) ^ hash & 0x20C;
        }
        // The mode comes from hash rotated by acc's low bits: 0 updates s, 1 sets acc to zero, 2
        // and 3 rebuild acc from hash and s.
        int mode = Integer.rotateRight(hash, acc & 0x1F) & 3;
        if (mode != 0) {
            if (mode != 1) {
                acc = (acc + hash) * 83 ^ hash * s;
            } else {
                acc -= acc;
            }
        } else {
            s += Integer.lowestOneBit(s) ^ s;
        }
        int left = a + s ^ (Integer.reverse(acc) ^ acc) ^ hash;
        int right = acc * s + (acc >>> (seed & 0x1F)) ^ acc;
        // Precedence gives left ^ (rotateLeft(...) - s): the subtraction happens before the final
        // xor.
        return left ^ Integer.rotateLeft(right + (Integer.highestOneBit(right) ^ left), 12) - s;
    }

    /**
     * Long-array rolling folding.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 404855706;
        int s = reverse ^ 0x18219B9A;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Each 64-bit value is folded to 32 bits by xoring its halves, so values whose halves
            // xor alike contribute alike; 0x0000000100000001L and 0 both fold to 0.
            int folded = (int) (v ^ v >>> 32);
            int acc = s - ((state | hash) ^ state & 0x36F);
            int step = (hash + seed) * 319;
            // Precedence gives (acc * seed) & 3, choosing which of state, acc or step is adjusted
            // for this element.
            int mode = acc * seed & 3;
            if (mode != 0) {
                if (mode != 1) {
                    state += Integer.rotateLeft(state, seed & 0x1F) ^ ((acc | acc) ^ acc & 0x1DF);
                } else {
                    acc += step + state - Integer.rotateLeft(state, acc & 0x1F);
                }
            } else {
                step ^= (acc | acc) ^ acc & 0x13 ^ step * state;
            }
            hash = step ^ step + seed;
            s = acc + ((seed | hash) ^ hash & 0xE8 ^ (hash + state) * 825);
            state ^= s - folded ^ ((state | s) ^ state & 0x3CF);
            for (int k = 0; k < 4; k++) {
                // Unsigned shift, then a signed comparison with 18; each of the four passes either
                // grows state or xors s | k into hash.
                if (state >>> (seed & 0x1F) < 18) {
                    state += (s ^ s) + ((hash | state) ^ hash & 0x1A1);
                } else {
                    hash ^= (s | k) ^ s & 0x12D;
                }
            }
        }
        // Packs (rotateLeft(hash, 22) ^ state ^ s) into the high 32 bits and hash, read unsigned,
        // into the low 32.
        return (long) (Integer.rotateLeft(hash, 22) ^ state ^ s) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Double-element scramble: each value is multiplied by a mixed factor and divided by a mixed norm.
     */
    public double[] scrambleDoubles(double[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 404855676;
        int acc = swapped ^ 0x18219B7C;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The (int) cast keeps only the low 32 bits of the double's bit pattern, so doubles
            // differing only in sign, exponent or high mantissa bits give the same bits; 1.0 and
            // 2.0 both have zero low bits.
            int bits = state ^ (((int) Double.doubleToLongBits(in[i]) + state) * 381 ^ Integer.rotateLeft(acc, state & 0x1F));
            acc += seed;
            state = bits + (seed ^ hash);
            int idx = state & 0x1F;
            // The mode comes from hash rotated by state's low five bits and decides whether hash,
            // acc or both are rewritten for this element.
            int mode = Integer.rotateRight(hash, idx) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            hash -= hash - acc ^ (Integer.reverse(acc) ^ hash);
                        } else {
                            acc ^= (seed | acc) ^ acc & 0x28D ^ (acc + hash) * 377;
                        }
                    } else {
                        hash = hash & 0x2A1 ^ (hash | acc);
                    }
                } else {
                    acc = Integer.rotateRight(state, idx) - Integer.rotateRight(hash, hash & 0x1F);
                }
            } else {
                acc += seed + acc ^ state + state;
            }
            // denom is at least 1, so the division never divides by zero; abs on the double avoids
            // the overflow of Math.abs on Integer.MIN_VALUE.
            double denom = Math.abs((double) acc) + 1.0;
            // norm is 1..128, so each output is in[i] * norm / denom; with norm 5 and acc -3,
            // denom is 4 and the value is scaled by 1.25. Zero stays zero, and NaN or infinite
            // inputs stay NaN or infinite.
            double norm = ((Integer.rotateLeft(hash, 25) ^ state ^ acc) & 0x7F) + 1.0;
            out[i] = in[i] * norm / denom;
        }
        return out;
    }

    /**
     * Mix with an explicit salt value.
     */
    public int mixWithSalt(int x, int salt) {
        // The parameter salt hides the field of the same name, so this mix uses the argument;
        // salt, x and seed start by xor, and x is added again further down.
        int hash = salt ^ x ^ seed;
        int s = Integer.bitCount(hash) ^ 0x18219BD3;
        int acc = s ^ (Integer.highestOneBit(seed) ^ 0x18219BD3 ^ (Integer.reverse(s) ^ 0x18219BD3));
        // Four passes with k from 3 down to 0; on the last pass acc * k is 0, so the test becomes
        // 0 < hash.
        for (int k = 3; k >= 0; k--) {
            if (acc * k < hash) {
                acc += (hash | hash) ^ hash & 0x353;
            } else {
                hash = (acc | acc) ^ acc & 0x1F2 ^ (acc + k) * 735;
            }
        }
        // Precedence gives (x + 404855763 + (404855763 >>> (hash & 0x1F))) ^ acc.
        int ta = x + 404855763 + (404855763 >>> (hash & 0x1F)) ^ acc;
        int tb = 404855763 - (hash + 404855763 - ((seed | ta) ^ ta & 0x361));
        int tc = ta + (Integer.rotateRight(ta, tb & 0x1F) - tb * ta);
        return hash ^ Integer.rotateLeft(tb >> (tc & 0x1F), 26) + tc;
    }

    /**
     * Groups mixed elements into 12 buckets, in order of first use.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 404855676;
        int acc = swapped ^ 0x18219B7C;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps bucket keys in the order each bucket first receives an element, not
        // sorted by index.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mixed = hash + (hash * v ^ (Integer.lowestOneBit(seed) ^ hash));
            for (int j = 0; j < 2; j++) {
                acc = acc + state + (Integer.lowestOneBit(state) ^ state);
            }
            int t = acc ^ (state + mixed) * 515;
            acc = t + (mixed + t - (Integer.bitCount(v) ^ state));
            Integer.lowestOneBit(v);
            for (int j = 0; j < 2; j++) {
                acc -= Integer.reverseBytes(state) ^ mixed;
            }
            hash = mixed ^ (Integer.reverse(state) ^ acc) + (acc >> (v & 0x1F));
            // Clearing the sign bit keeps the remainder non-negative, so keys are 0..11; a masked
            // value of 29 goes to bucket 5.
            int bucket = ((Integer.rotateLeft(hash, 26) - acc ^ state) & 0x7FFFFFFF) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // Stored values are v ^ acc, not v itself, and bucket indexes that receive no element
            // are absent from the map.
            list.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * String hash with an explicit seed combined with the instance seed.
     */
    public int hashStringWithSeed(String s, int seedOverride) {
        // The start value is seedOverride ^ this.seed; the unqualified seed used below is the same
        // instance field, not the argument.
        int mixed = seedOverride ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int h = 404855396;
        int bitsDiff = reverse ^ 0x18219A64;
        if (s == null) s = "";
        // Reads up to 64 chars front to back; null counts as empty, and the result then depends
        // only on the two seeds.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            bitsDiff ^= (Integer.highestOneBit(bitsDiff) ^ mixed) - (bitsDiff - h);
            for (int j = 0; j < 2; j++) {
                // h is overwritten from bitsDiff and c, so the previous char's h carries forward
                // only through its use in bitsDiff just above and the update after this loop.
                h = (bitsDiff << (this.seed & 0x1F)) + (bitsDiff ^ c) + (Integer.lowestOneBit(bitsDiff) ^ bitsDiff);
            }
            mixed -= bitsDiff - seed;
            h += (seed | h) ^ h & 0x53;
        }
        return Integer.rotateLeft(h, 1) ^ mixed ^ bitsDiff;
    }

    /**
     * Group array elements (read back to front) into 15 buckets by mixed hash, sorted by bucket.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 404855024;
        int reg = reverse ^ 0x182198F0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders bucket keys ascending, 0..14, whatever order they were first used in.
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < len; idx++) {
            // Elements are taken last to first from the first 32, so within each bucket list the
            // element nearest index len - 1 comes first.
            int v = values[len - 1 - idx];
            int k = hash + reg;
            state = state + (k * 553 - k) ^ reg * reg;
            reg ^= (seed + state) * 397 + (Integer.bitCount(state) ^ state);
            // The element's low five bits are the shift for tmp and the rotation of reg, the main
            // way v enters the state before it reappears in the stored value.
            int shift = v & 0x1F;
            int tmp = reg >>> shift;
            int mode = (Integer.reverse(tmp) ^ state) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    reg ^= (seed + tmp) * 39 ^ tmp + seed;
                } else {
                    reg += reg + reg - Integer.rotateRight(tmp, shift);
                }
            } else {
                tmp ^= (state | tmp) ^ state & 0x25B;
            }
            for (int j = 1; j > 0; j--) {
                int left = j - 1;
                // One pass with left = 0; state * reg <= 10 is a signed comparison on a possibly
                // wrapped product.
                state += state * reg <= 10 ? state - tmp - (reg ^ tmp) : (reg << (reg & 0x1F)) + (tmp - left);
            }
            hash = Integer.rotateRight(reg, shift) ^ state >> (seed & 0x1F) ^ tmp;
            // The sign bit is cleared before % 15, so keys stay in 0..14.
            int bucket = ((Integer.rotateLeft(hash, 5) + reg ^ state) & 0x7FFFFFFF) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // Stored values are v ^ reg, using reg as updated for this element.
            list.add(Integer.valueOf(v ^ reg));
        }
        return map;
    }

    /**
     * Hash nested int[][] with mixed rounds, reading each row back to front.
     */
    public long hashNestedInts(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 404855129;
        int mixed = reverse ^ 0x18219959;
        // At most 16 rows, each capped at 16 columns; null or empty rows leave the state
        // unchanged.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int rb = 0; rb < rows; rb++) {
            int[] row = mat[rb];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int cid = 0; cid < cols; cid++) {
                    // Columns are read from cols - 1 down to 0 within the first 16.
                    int v = mat[rb][cols - 1 - cid];
                    for (int i = 0; i < 2; i++) {
                        mixed ^= hash >>> (seed & 0x1F);
                        state ^= Integer.lowestOneBit(hash);
                    }
                    int k = state + ((seed + hash) * 325 - (Integer.reverse(hash) ^ state));
                    int j2 = 2;
                    do {
                        mixed += k - hash;
                        k = k + seed + (mixed + seed) * 617;
                    } while (--j2 > 0);
                    int t = (k + hash) * 603 ^ (hash ^ k);
                    hash = Integer.rotateLeft(t, seed & 0x1F) - (t - seed) ^ (mixed + t) * 495;
                    // v enters only here, as v + t, so each element changes state, and through it
                    // the next element's hash.
                    state = t - (v + t ^ (seed ^ mixed));
                }
            }
        }
        // Packs (rotateLeft(hash, 21) + mixed) ^ state into the high 32 bits and hash, read
        // unsigned, into the low 32.
        return (long) (Integer.rotateLeft(hash, 21) + mixed ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Character frequency histogram into 11 buckets.
     */
    public int[] charHistogram(String s) {
        int mixed = seed;
        int reverse = Integer.reverse(mixed);
        int hash = 404854958;
        int reg = reverse ^ 0x182198AE;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        // Always 11 buckets; null or empty input returns all zeros.
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = mixed ^ (hash << (mixed & 0x1F) ^ (mixed ^ reg));
            int shift = c & 0x1F;
            hash -= Integer.rotateLeft(t, shift);
            int u = hash | t;
            mixed = t + ((hash & 0x23A ^ u) + (u ^ hash & 0xA0));
            for (int k = 1; k > 0; k--) {
                hash = mixed >>> (reg & 0x1F);
            }
            int mode = Integer.rotateLeft(hash, shift) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    reg -= hash * hash - (reg ^ hash);
                } else {
                    mixed ^= reg - reg;
                }
            } else {
                hash -= (mixed ^ reg) + (hash + reg);
            }
            reg ^= mixed ^ mixed ^ seed + reg;
            // Each char adds (reg & 3) + 1, between 1 and 4, to one bucket chosen by the mixed
            // value, so counts total between n and 4n; reg ending in binary 10 adds 3. The sign
            // bit is cleared so the index stays in 0..10.
            buckets[((Integer.rotateLeft(hash, 31) ^ mixed ^ reg) & 0x7FFFFFFF) % 11] += (reg & 3) + 1;
        }
        return buckets;
    }

    /**
     * Split the reversed string into groups, ending a group where the running hash says so.
     */
    public List<String> splitByHash(String s) {
        int hash = seed;
        int swapped = Integer.reverseBytes(hash);
        int acc = 404855777;
        int accreg = swapped ^ 0x18219BE1;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                acc = hash >>> (hash & 0x1F);
            }
            int tmp = hash - (accreg - acc ^ (seed + hash) * 459);
            for (int k = 0; k < 4; k++) {
                int tmp2 = accreg + (seed + tmp - (tmp + c));
                accreg = tmp2 ^ tmp2 - tmp2;
            }
            accreg += seed ^ tmp;
            hash = tmp ^ Integer.rotateLeft(tmp, c & 0x1F) - (tmp - accreg);
            acc ^= hash;
            // The char is appended before the split test, so every group has at least one char and
            // no empty string is emitted.
            buf = buf.append(c);
            // A group ends when bit 2 of the mixed value is zero; joining the returned groups
            // gives the first 64 chars reversed, so "abcd" yields pieces that join to "dcba".
            if (((Integer.rotateLeft(acc, 26) ^ hash ^ accreg) & 4) == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // tail
        if (buf.length() > 0) list.add(buf.toString());
        return list;
    }

    /**
     * Running sum of per-element hashes.
     */
    public long[] cumulativeHashes(int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 404855785;
        int mix = bitCount ^ 0x18219BE9;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] result = new long[len];
        // acc is a long running sum that wraps on overflow without error.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            hash ^= mix >>> (mix & 0x1F);
            Integer.bitCount(hash);
            int shift = v & 0x1F;
            Integer.rotateLeft(mix, shift);
            for (int k = 0; k < 4; k++) {
                state ^= Integer.highestOneBit(mix);
            }
            // Precedence gives ((state + rotateRight(mix, ...)) << shift) ^ (hash + hash), with
            // the shift taken from the element's low five bits.
            state = state + Integer.rotateRight(mix, hash & 0x1F) << shift ^ hash + hash;
            int t = mix ^ Integer.rotateRight(hash, state & 0x1F) - (state + mix);
            int round = 4;
            do {
                // Signed test that reverseBytes(round) ^ t is at most zero; four passes with round
                // 4 down to 1.
                if ((Integer.reverseBytes(round) ^ t) < 1) {
                    state ^= Integer.rotateRight(state, t & 0x1F);
                } else {
                    t += (t + hash) * 993;
                }
            } while (--round > 0);
            mix = Integer.rotateLeft(state, state & 0x1F);
            // result[i] is the sum of packed values for elements 0..i; packed values 3 and 4 give
            // [3, 7].
            acc += (long) (Integer.rotateLeft(hash, 30) - mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Alternative matrix folding, reading each row back to front.
     */
    public long hashNested(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 404854869;
        int s = reverse ^ 0x18219855;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int rb = 0; rb < rows; rb++) {
            int[] cols = mat[rb];
            // Null rows are skipped and leave the state unchanged; each row is capped at 16
            // columns.
            if (cols != null) {
                int colend = Math.min(cols.length, 16);
                for (int c = 0; c < colend; c++) {
                    // Columns are read from colend - 1 down to 0.
                    int v = mat[rb][colend - 1 - c];
                    hash = hash & 0x27D ^ (hash | hash);
                    int t = s ^ hash - v;
                    int u = t ^ (t >> (v & 0x1F) ^ (hash ^ seed));
                    s = u - (u + u);
                    int sum = hash + state;
                    // sum * 113 may wrap before the signed comparison with state.
                    if (sum * 113 >= state) {
                        state += (Integer.highestOneBit(seed) ^ s) - (s >> (s & 0x1F));
                        s ^= (Integer.reverse(hash) ^ s) - (v + s) * 323;
                    } else {
                        hash ^= sum * 401;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 6) + s ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Copies the map, turning each key into prefix + key + a mixed hex tag.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 404855308;
        int mix = bitCount ^ 0x18219A0C;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives a new empty map; otherwise the result is a new LinkedHashMap filled in
        // the input map's iteration order.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key and the key
            // "null" share the same text before the tag is added.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int step = ((acc | seed) ^ acc & 0x70) + (acc - mix);
            int t = state + (Integer.rotateRight(state, seed & 0x1F) ^ step - acc)
                    - (Integer.rotateRight(acc, keyHash & 0x1F) ^ (acc ^ keyHash));
            if ((acc ^ step) <= step) {
                step ^= Integer.bitCount(keyHash) ^ acc;
            } else {
                t = seed * step;
            }
            state = t + ((t + step) * 353 + t * step);
            mix = (Integer.lowestOneBit(step) ^ state) + step;
            for (int k = 1; k > 0; k--) {
                acc -= (acc ^ state) > mix ? (seed | acc) ^ acc & 0x22C : Integer.highestOneBit(acc) ^ acc;
            }
            // The tag is lowercase hex without leading zeros, 1 to 8 digits, appended directly
            // after the key; if two entries end with the same final key, the later put replaces
            // the earlier value. A null value becomes "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Emit up to 64 mixed long values.
     */
    public List<Long> generateLongs(int n) {
        int hash = seed ^ n;
        Integer.bitCount(hash);
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64 for the count, while the unclamped n still seeds hash.
        int total = Math.min(64, Math.max(0, n));
        int acc = 404855564;
        for (int i = 0; i < total; i++) {
            int remaining = total - 1 - i;
            int base = acc + remaining;
            int step;
            // Signed comparison: (highestOneBit(hash) ^ base) <= 4 picks the step formula.
            if ((Integer.highestOneBit(hash) ^ base) <= 4) {
                step = base + acc - (acc ^ acc) ^ base;
            } else {
                step = (base + acc) * 163 + base;
            }
            int t = step ^ step - hash - (step ^ remaining);
            hash -= base * 921 + (acc + hash);
            int u = t + (acc * remaining - (remaining ^ t));
            acc -= Integer.rotateLeft(acc, hash & 0x1F);
            // Packs (rotateLeft(acc, 14) + u) ^ hash into the high 32 bits and acc, read unsigned,
            // into the low 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) + u ^ hash) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes {@code x} after passing it through {@link support20#mixInt(int)}.
     */
    public int mixDerived(int x) {
        // A new support20 is created on every call, and its mixInt result stands in for x in
        // everything that follows; x itself is not read again.
        int derived = new support20().mixInt(x);
        int hash = seed ^ derived;
        int bitCount = Integer.bitCount(hash);
        int acc = 404855304;
        int s = bitCount ^ 0x18219A08;
        int state = seed;
        int spread = s ^ s + state;
        int shift = derived & 0x1F;
        int diff = hash - derived;
        int mixed = ((derived | hash) ^ hash & 0x57)
                + ((spread - (hash ^ derived ^ (0x18219A08 ^ spread)) ^ (hash >>> shift) - diff) + 404855304);
        int t;
        // Signed comparison on a possibly wrapped sum; the first branch also replaces acc with
        // diff.
        if (hash + state >= 404855304) {
            t = mixed ^ mixed ^ 404855304 - state;
            acc = diff;
        } else {
            t = mixed + (hash + 404855304 + ((hash | 0x18219A08) ^ hash & 0x26E));
        }
        int tail = t ^ t << shift;
        // Precedence gives hash ^ (rotateLeft(acc, 19) + tail).
        return hash ^ Integer.rotateLeft(acc, 19) + tail;
    }

    /**
     * Fold a 2D int matrix into a single long, reading each row front to back.
     */
    public long hashMatrixInOrder(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash = 404855821;
        int s = reverse ^ 0x18219C0D;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Unlike hashMatrix, columns are read front to back, from 0 to cols - 1,
                    // within the first 16.
                    int v = m[i][j];
                    int shift = s & 0x1F;
                    int t = state ^ state + hash + Integer.rotateRight(hash, shift);
                    // Signed comparison of t - v against s; the first branch sets hash to seed and
                    // shrinks s, the other adds a shifted hash into t.
                    if (t - v <= s) {
                        hash ^= hash ^ seed;
                        s -= seed * t + (t << shift);
                    } else {
                        t += hash >> (hash & 0x1F);
                    }
                    state = (t ^ Integer.reverse(t)) - (Integer.bitCount(v) ^ s);
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 25) + s ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints into one mixed int.
     */
    public int combinePair(int a, int b) {
        int hash = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(hash);
        int acc = 404854959;
        int s = swapped ^ 0x182198AF;
        // a's low five bits set the shift, so combinePair(a, b) and combinePair(b, a) generally
        // differ.
        int spread = hash ^ (hash << (a & 0x1F)) + (404854959 + s) * 865;
        int round = 2;
        do {
            s ^= acc * acc;
            acc ^= s - seed - (spread + seed) * 415;
        } while (--round > 0);
        int mixed = acc ^ (s + s) * 819 - (spread - seed);
        int mode = spread - mixed & 3;
        if (mode != 0) {
            if (mode != 1) {
                s ^= mixed >>> (spread & 0x1F);
            } else {
                mixed = (spread | seed) ^ spread & 0x22B ^ seed + spread;
            }
        } else {
            mixed ^= (Integer.lowestOneBit(s) ^ spread) + ((seed | spread) ^ spread & 0x2FC);
        }
        int tail = s - ((a + spread) * 289 - Integer.rotateLeft(spread, spread & 0x1F));
        // Precedence gives (rotateLeft(mixed, 29) + tail) ^ spread.
        return Integer.rotateLeft(mixed, 29) + tail ^ spread;
    }

    /**
     * Scales each value by a mixed factor over a mixed norm; the factors do not depend on the values.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1821995F;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(in[i]);
            int t = state ^ (Integer.reverse(state) ^ acc);
            for (int k = 4; k > 0; k--) {
                int u = t ^ Integer.rotateRight(t, t & 0x1F);
                t = u ^ (acc >> (acc & 0x1F)) + ((acc | u) ^ acc & 0x18D);
            }
            int sq = t ^ t * t;
            acc = acc & 0x37B ^ (seed | acc);
            int zero = sq ^ sq;
            for (int k = 0; k < 4; k++) {
                acc -= (404855135 + acc) * 381 ^ zero;
            }
            state = sq + (404855135 - sq + (Integer.reverse(seed) ^ acc));
            // The factor is 1..128 over a denominator of at least 1, and state and acc come only
            // from seed and the position, so the i-th output is in[i] times a number fixed by seed
            // and i.
            out[i] = in[i] * (((Integer.rotateLeft(404855135, 26) - acc ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Character frequency histogram into 6 buckets.
     */
    public int[] countCharBuckets(String s) {
        int reverse = Integer.reverse(seed);
        int acc = 404854967;
        int mix = reverse ^ 0x182198B7;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = ((acc | seed) ^ acc & 0x1C3) + (Integer.lowestOneBit(seed) ^ mix);
            int next = acc + (t - t + acc * mix);
            int shift = c & 0x1F;
            // True only when mix rotated by the char's low five bits equals t exactly; otherwise
            // next is rebuilt from mix and seed.
            if (Integer.rotateRight(mix, shift) == t) {
                t ^= (t + mix) * 827;
                mix -= Integer.rotateLeft(mix, shift);
            } else {
                next = (Integer.lowestOneBit(seed) ^ mix) - (mix - seed);
            }
            acc = next + (mix * t ^ Integer.rotateLeft(next, mix & 0x1F));
            // Adds (mix & 3) + 1 to one of six buckets; the sign bit is cleared so the index stays
            // in 0..5.
            buckets[((Integer.rotateLeft(acc, 4) + mix ^ t) & 0x7FFFFFFF) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each value by a factor mixed from its bits over a mixed norm.
     */
    public double[] mixDoubleValues(double[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 404855326;
        int mix = swapped ^ 0x18219A1E;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern are kept.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = (state | acc) ^ acc & 0x156;
            // Three passes with k = 2, 1, 0, each either rebuilding acc from mix and bits or
            // subtracting from it.
            for (int k = 2; k >= 0; k--) {
                if (mix - k <= t) {
                    acc = (mix << (seed & 0x1F)) + mix * bits;
                } else {
                    acc -= (acc >> (mix & 0x1F)) + Integer.rotateLeft(t, seed & 0x1F);
                }
            }
            state = t - ((acc ^ acc) + (mix - bits));
            int round = 2;
            do {
                if ((state + mix) * 609 == state) {
                    acc = acc + state ^ mix - state;
                } else {
                    acc = mix * mix;
                }
            } while (--round > 0);
            acc ^= seed * state;
            // The denominator is |mix| + 1, at least 1, and the numerator factor is 1..128.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds a long array, last element first, into a single long.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 404855583;
        int s = swapped ^ 0x18219B1F;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are read last to first within the first 32 and folded to 32 bits below by
            // xoring their halves.
            long v = values[len - 1 - i];
            int t = hash - (Integer.rotateRight(state, s & 0x1F) + (state + hash) * 507);
            int u = (s ^ t - t + state) - (Integer.highestOneBit(state) ^ state);
            hash = t + (state + u) * 371;
            s = u + ((int) (v ^ v >>> 32) ^ state);
        }
        // Packs (rotateLeft(hash, 19) + s) ^ state into the high 32 bits and hash, read unsigned,
        // into the low 32.
        return (long) (Integer.rotateLeft(hash, 19) + s ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Split the reversed string into groups, ending a group where the running hash says so.
     */
    public List<String> segmentString(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x18219934;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int base = acc - ((seed | acc) ^ acc & 0x7B);
            int mixed = (state ^ Integer.rotateRight(base, base & 0x1F)) * 404855092;
            // Precedence gives ((mixed | base) ^ (mixed & 0xBD)) & 3; mode 0 mixes the char into
            // acc, 1 uses seed, and 2 or 3 use a rotation set by the char.
            int mode = ((mixed | base) ^ mixed & 0xBD) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc = base ^ (base + mixed) * 783 + Integer.rotateLeft(404855092, c & 0x1F);
                } else {
                    int diff = Integer.reverse(seed) ^ mixed;
                    acc = base - diff;
                }
            } else {
                int diff = 0x18219934 ^ c;
                acc = base - diff;
            }
            int[] parts = {acc + mixed, Integer.rotateLeft(mixed, seed & 0x1F)};
            for (int k = 0; k < 2; k++) {
                acc -= mixed - parts[k];
            }
            int low = Integer.lowestOneBit(acc) ^ 0x18219934;
            state = Integer.rotateLeft(mixed, 20) + low;
            buf = buf.append(c);
            // A group ends when bit 1 of the mixed value is zero; as in splitByHash the groups
            // join to the reversed first 64 chars and none is empty.
            if (((Integer.rotateLeft(404855092, 29) + acc ^ state) & 2) == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            list.add(buf.toString());
        }
        return list;
    }

    /**
     * Scales each value by a factor mixed from its bits over a mixed norm.
     */
    public double[] blendDoubles(double[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 404855614;
        int mix = swapped ^ 0x18219B3E;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = mix + (Integer.highestOneBit(state) ^ mix);
            // Precedence gives ((state + bits) * 847) & 3, selecting whether t, state or acc is
            // rewritten for this element.
            int mode = (state + bits) * 847 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc = acc * seed + ((state | state) ^ state & 0x335);
                    } else {
                        acc -= seed ^ t;
                    }
                } else {
                    state ^= (seed + state) * 897;
                }
            } else {
                t = ((acc | state) ^ acc & 0xD9) - (t << (bits & 0x1F));
            }
            mix = t + ((acc + state) * 15 - (seed + state) * 735);
            state = (state & 0x92 ^ (state | acc)) - ((acc | mix) ^ acc & 0x2B5);
            // Factor 1..128 over |mix| + 1, so the denominator is never zero.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Byte array masking keyed by {@code k}.
     */
    public byte[] maskBytes(byte[] arr, int k) {
        // Only k ^ seed enters as key, so output depends on k and seed through their xor plus
        // seed's own uses below.
        int key = k ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 404855412;
        int s = bitCount ^ 0x18219A74;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            s = s + (key + seed) - Integer.rotateRight(acc, seed & 0x1F);
            acc += (key + b) * 447 - (b ^ acc);
            for (int j = 0; j < 2; j++) {
                acc += acc ^ s;
            }
            // Keeps the low 8 bits of (rotateLeft(acc, 18) - s) ^ key; acc and s carry over, so
            // each output byte depends on all earlier input bytes.
            out[i] = (byte) (Integer.rotateLeft(acc, 18) - s ^ key);
        }
        return out;
    }

    /**
     * Single 32-bit hash of {@code x}.
     */
    public int scrambleInt(int x) {
        int folded = seed ^ x;
        int swapped = Integer.reverseBytes(folded);
        int acc = 404855031;
        int s = swapped ^ 0x182198F7;
        // t = s - 2s, which is -s with wraparound.
        int t = s - (s + s);
        int spread = folded - folded * t;
        int round = 4;
        do {
            t = Integer.rotateRight(spread, t & 0x1F) - (spread ^ acc);
            acc -= spread * t;
        } while (--round > 0);
        int mixed = t - (acc ^ t);
        int sum = mixed + acc;
        // sum & 3 picks the branch: 0 rebuilds acc from spread and mixed, 1 mixes x back in, 2
        // grows mixed, and 3 leaves acc and mixed unchanged.
        int mode = sum & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    Integer.bitCount(seed);
                } else {
                    mixed += sum + (spread + acc);
                }
            } else {
                mixed = mixed - x ^ acc * x;
            }
        } else {
            acc = (acc ^ acc) + spread * mixed;
        }
        // Precedence gives (acc + acc) ^ rotateLeft(acc, 2) ^ mixed.
        return acc + acc ^ Integer.rotateLeft(acc, 2) ^ mixed;
    }

    /**
     * Mixes every element, then insertion-sorts the mixed values, descending when {@code desc} is set.
     */
    public int[] sortMixedInts(int[] v, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 404855455;
        int mix = bitCount ^ 0x18219A9F;
        int len = v == null ? 0 : Math.min(v.length, 32);
        int[] copy = new int[len];
        for (int i = 0; i < len; i++) {
            int t = v[i];
            for (int k = 1; k > 0; k--) {
                acc -= state - seed ^ acc * t;
                mix -= (acc | state) ^ acc & 0x366;
            }
            int s = mix - ((Integer.bitCount(t) ^ acc) - (state << (mix & 0x1F)));
            state ^= acc * s;
            int u = acc ^ state - acc;
            acc = u ^ (u >> (seed & 0x1F) ^ s >>> (state & 0x1F));
            mix = s ^ (state - t ^ (acc + s) * 51);
            // copy holds mixed values, which the insertion sort below orders as in sortInts.
            copy[i] = Integer.rotateLeft(acc, 19) - mix ^ state;
        }
        // Stable insertion sort: strict comparisons leave equal values in their original order.
        for (int i = 1; i < len; i++) {
            int x = copy[i];
            int j = i - 1;
            if (desc) {
                while (j >= 0 && copy[j] < x) {
                    copy[j + 1] = copy[j];
                    j--;
                }
            } else {
                while (j >= 0 && copy[j] > x) {
                    copy[j + 1] = copy[j];
                    j--;
                }
            }
            copy[j + 1] = x;
        }
        return copy;
    }

    /**
     * Groups mixed elements into 8 buckets, in order of first use.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 404855055;
        int mix = bitCount ^ 0x1821990F;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int base = acc + (mix - seed + Integer.rotateLeft(mix, mix & 0x1F));
            int next;
            // Signed comparison of a possibly wrapped product with the element, so the element's
            // size picks the branch.
            if ((base + mix) * 119 >= v) {
                next = state - (mix ^ state ^ base >>> (seed & 0x1F));
                base -= Integer.bitCount(mix) ^ mix;
            } else {
                next = state ^ ((base | mix) ^ base & 0x22E);
            }
            state = next + (mix + mix) * 387;
            for (int k = 0; k < 2; k++) {
                if ((base ^ base) != state) {
                    state ^= v;
                } else {
                    mix = (mix + state) * 407 + ((base | k) ^ base & 0x39D);
                }
            }
            acc = base + (Integer.highestOneBit(state) ^ state);
            // Eight buckets, 0..7, listed in first-use order; stored values are v ^ mix.
            int bucket = ((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7FFFFFFF) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * Split the reversed string into groups by hash and return them as an array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x18219C08;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            acc -= Integer.rotateLeft(404855816, 8) ^ acc * state;
            int t = state ^ ((state | c) ^ state & 0x3C) - (state + c) * 537;
            int round = 2;
            do {
                // The ternary is evaluated before -=; t * 404855816 may wrap before the signed
                // comparison with t.
                acc -= t * 404855816 <= t ? (seed ^ t) + 422166592 : t + t - 404855816 * acc;
            } while (--round > 0);
            state = (acc ^ acc) + Integer.rotateRight(acc, c & 0x1F);
            buf = buf.append(c);
            // A group ends when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(404855816, 18) ^ state ^ acc) & 7) == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            list.add(buf.toString());
        }
        // The array is sized to the list, so its length equals the number of groups.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Linear search returning the last index whose mixed value equals {@code target}, -1 when absent.
     */
    public int locateIndex(int[] v, int target) {
        int psi = seed ^ target;
        int reverse = Integer.reverse(psi);
        int acc = 404855137;
        int s = reverse ^ 0x18219961;
        int len = v == null ? 0 : Math.min(v.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < len; i++) {
            int needle = v[i];
            // >> binds tighter than ^, so this is acc ^ (acc >> (seed & 0x1F)).
            int t = acc ^ acc >> (seed & 0x1F);
            int k = 2;
            do {
                if ((Integer.highestOneBit(psi) ^ psi) > psi) {
                    t -= (seed + s) * 181 - (s << (psi & 0x1F));
                } else {
                    s ^= Integer.rotateRight(psi, k & 0x1F);
                }
            } while (--k > 0);
            int u = t + (t - seed - (Integer.bitCount(psi) ^ psi));
            acc = u + (s + u);
            psi = psi - (needle ^ s) ^ (acc << (s & 0x1F)) - (Integer.highestOneBit(seed) ^ acc);
            // psi * acc == acc holds when acc is 0 or psi is 1, among other wrapped cases, and
            // then psi and s are rebuilt; otherwise s is xored with seed, acc and its rotation.
            if (psi * acc == acc) {
                psi -= (s | psi) ^ s & 0x31F;
                s += psi - seed - Integer.rotateLeft(psi, psi & 0x1F);
            } else {
                s ^= seed ^ acc ^ Integer.rotateLeft(s, acc & 0x1F);
            }
            // As in findIndex, later matches overwrite earlier ones, so the last matching index or
            // -1 is returned.
            if ((Integer.rotateLeft(acc, 7) - s ^ psi) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Copies the map, turning each key into prefix + key + a mixed hex tag.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 404855280;
        int mix = swapped ^ 0x182199F0;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null key becomes the text "null"; its hashCode then feeds acc and mix.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            for (int k = 0; k < 2; k++) {
                acc -= state * mix;
                mix += mix + acc + mix * acc;
            }
            acc += (acc ^ keyHash) - (acc - state);
            mix ^= Integer.highestOneBit(keyHash);
            state += mix + state + Integer.rotateRight(acc, state & 0x1F);
            // Keys are prefix + key + a lowercase hex tag; colliding final keys keep the later
            // value, and a null value becomes "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Single 32-bit hash of {@code x}.
     */
    public int shuffleInt(int x) {
        int folded = seed ^ x;
        int bitCount = Integer.bitCount(folded);
        int acc = 404855515;
        int s = bitCount ^ 0x18219ADB;
        int t = s - (Integer.rotateRight(s, folded & 0x1F) + (folded + folded));
        for (int k = 1; k > 0; k--) {
            int left = k - 1;
            // One pass with left = 0; the ternary is evaluated first, and then acc is xored with
            // the chosen value.
            acc ^= folded - left > acc ? (acc + acc) * 961 : Integer.rotateRight(folded, seed & 0x1F) + (t << (acc & 0x1F));
        }
        int high = Integer.highestOneBit(x) ^ acc;
        int spread = (high + folded) * 645;
        int tail = high + (Integer.rotateRight(spread, high & 0x1F) + (spread >>> (seed & 0x1F)));
        // Precedence gives folded ^ (rotateLeft(spread, 23) - tail).
        return folded ^ Integer.rotateLeft(spread, 23) - tail;
    }

    /**
     * Emit up to 64 mixed long values.
     */
    public List<Long> generateLongBatch(int n) {
        int hash = seed ^ n;
        int bitCount = Integer.bitCount(hash);
        int acc = 404854964;
        int s = bitCount ^ 0x182198B4;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 values; a negative n gives an empty list.
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            int product = s * acc;
            hash += product >> (product & 0x1F) ^ hash + hash;
            // The index i is mixed into s, so identical states still produce different values at
            // different positions.
            s = product ^ product - i + hash * i;
            for (int k = 3; k > 0; k--) {
                if (hash * seed < s) {
                    acc = hash + seed;
                } else {
                    s -= (hash + acc) * 971;
                }
            }
            // Packs rotateLeft(acc, 21) ^ hash ^ s into the high 32 bits and acc, read unsigned,
            // into the low 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) ^ hash ^ s) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes the pair (a, b), then folds the result into the GCD of two values derived from it.
     */
    public long gcdMix(int a, int b) {
        int folded = a ^ b ^ seed;
        int reverse = Integer.reverse(folded);
        int acc = 404855366;
        int s = reverse ^ 0x18219A46;
        int shift = folded & 0x1F;
        int t;
        // The left side depends only on the low five bits of folded, so those bits choose how acc
        // and t are built.
        if (Integer.rotateRight(404855366, shift) <= 404855366) {
            acc = 0x18219A46 ^ (Integer.rotateLeft(folded, shift) ^ (seed ^ 0x18219A46));
            t = s - Integer.rotateLeft(folded, acc & 0x1F);
        } else {
            t = s ^ Integer.rotateLeft(folded, s & 0x1F) - (folded >>> shift);
        }
        int mixed = t ^ ((seed + acc) * 361 ^ folded - a);
        int rotated = acc + Integer.rotateRight(folded, acc & 0x1F);
        int head = folded - (Integer.highestOneBit(folded) ^ rotated ^ (rotated ^ mixed));
        int tail = mixed + (((mixed | rotated) ^ mixed & 0x35E) - (seed + rotated));
        // Operands are |a| and |b| widened to long plus a low byte plus 1, so both are at least 1
        // and the loop ends on their GCD.
        long writer = Math.abs((long) a) + (head & 0xFF) + 1L;
        long reader = Math.abs((long) b) + (rotated & 0xFF) + 1L;
        while (reader != 0) {
            long rest = writer % reader;
            writer = reader;
            reader = rest;
        }
        // Precedence gives head ^ (rotateLeft(rotated, 19) - tail), sign-extended and xored with
        // the GCD.
        return writer ^ (head ^ Integer.rotateLeft(rotated, 19) - tail);
    }

    /**
     * Running sum of per-element hashes.
     */
    public long[] accumulateHashes(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 404855218;
        int s = swapped ^ 0x182199B2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // (s | s) ^ (s & 0x12) is s with bits 1 and 4 cleared (s = 0x13 gives 0x01),
                // compared signed against state.
                if (((s | s) ^ s & 0x12) >= state) {
                    hash ^= hash ^ hash ^ Integer.rotateLeft(s, v & 0x1F);
                } else {
                    state += Integer.rotateRight(s, hash & 0x1F) ^ Integer.rotateRight(s, s & 0x1F);
                }
            }
            int base = (seed | s) ^ s & 0x1E0;
            int t = base ^ state - v - state * base;
            for (int k = 0; k < 2; k++) {
                t ^= state - s + (s + state) * 581;
            }
            hash = t - ((v + t) * 609 - Integer.rotateRight(t, seed & 0x1F));
            // Adds this element's packed value to the wrapping sum, so result[i] covers elements
            // 0..i.
            acc += (long) (Integer.rotateLeft(hash, 16) ^ state ^ s) << 32 ^ hash & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Running difference of per-step hashes; the element values themselves are not mixed in.
     */
    public long[] subtractiveHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 404854878;
        int s = bitCount ^ 0x1821985E;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = s - (state + s) * 729;
            s = t - (t + t ^ (hash + hash) * 343);
            state ^= state ^ hash ^ (state ^ state);
            int shift = state & 0x1F;
            hash = hash + (hash >>> (s & 0x1F)) - (s >> shift);
            for (int k = 0; k < 3; k++) {
                s = Integer.rotateLeft(state, shift) + (seed + hash) * 5 + Integer.rotateLeft(state, k & 0x1F);
            }
            // Subtracts each packed value from the running total, so result[i] is the negated
            // wrapping sum of the packed values for steps 0..i.
            acc -= (long) (Integer.rotateLeft(hash, 8) ^ state ^ s) << 32 ^ hash & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Counts strings by their trimmed text plus a mixed hex tag.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 404855038;
        int mix = bitCount ^ 0x182198FE;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = items[i];
            int itemHash;
            // A null item counts as hash 0 here and as an empty string in its key below.
            if (item == null) {
                itemHash = 0;
            } else {
                itemHash = item.hashCode();
            }
            int[] parts = {(state | itemHash) ^ state & 0x21E, seed ^ state};
            for (int k = 0; k < 2; k++) {
                acc -= (parts[k] ^ state) - (state + state) * 141;
            }
            Integer.rotateLeft(acc, mix & 0x1F);
            mix = (seed | acc) ^ acc & 0x318 ^ (Integer.reverse(itemHash) ^ acc);
            state += state + mix ^ (acc ^ mix);
            int doubled = mix + mix;
            acc = (Integer.reverseBytes(acc - ((mix | mix) ^ mix & 0x3D5 ^ doubled * 971)) ^ mix) - doubled * 691;
            String raw = items[i];
            // The key is the trimmed text plus a tag in 0..31 written as one or two hex digits, so
            // " ab " with tag 26 becomes "ab1a". Different items can share a key, such as "a" with
            // tag 0x11 and "a1" with tag 1, and are then counted together.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x1F);
            Integer previous = counts.get(key);
            // A missing key starts at 1; an existing key is replaced by its count plus 1, keeping
            // its first insertion position.
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Single 32-bit hash of {@code x}.
     */
    public int foldInt(int x) {
        int folded = x ^ seed;
        int swapped = Integer.reverseBytes(folded) ^ 0x182198E6;
        int state = seed;
        int acc = (folded + state) * 753;
        int s = 0x182198E6 ^ (state + swapped) * 47;
        for (int k = 0; k < 3; k++) {
            int rotated = Integer.rotateLeft(swapped, swapped & 0x1F);
            acc += rotated - (s + seed) * 541;
            // Precedence gives s += (swapped - swapped) ^ (swapped << (seed & 0x1F)).
            s += swapped - swapped ^ swapped << (seed & 0x1F);
        }
        int sum = seed + swapped;
        int tail = sum - (acc + sum) * 403;
        // Precedence gives acc ^ rotateLeft(tail, 22) ^ (swapped ^ ((acc | tail) ^ (acc & 0x3A0) ^
        // (swapped ^ acc))).
        return acc ^ Integer.rotateLeft(tail, 22) ^ (swapped ^ ((acc | tail) ^ acc & 0x3A0 ^ (swapped ^ acc)));
    }
}
