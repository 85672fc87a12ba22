/*
 * MixHasher turns ints, strings, byte, long and double arrays, matrices and maps into
 * deterministic hashes, chunk lists, sorted hash arrays or bucket maps. The routines start from
 * the public mutable seed, and the byte routines also take a caller value s, so changing seed
 * between calls changes their outputs. Each call builds its state from scratch in locals, so calls
 * need no particular order and leave nothing behind for the next call. Inputs are capped: strings
 * at 64 chars, arrays at 32 elements, matrices at 16 by 16, and a null input is treated as empty.
 * Int arithmetic wraps modulo 2^32 as Java defines, so no mixing step throws on overflow.
 */
package app.hash109;

import app.hash122.MixDigest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final, so the mixing routines below cannot be overridden. Every method reads seed at call time
 * rather than caching it.
 */
public final class MixHasher {
    /**
     * Public and non-final: any caller may reassign it, and from then on that instance's routines
     * give different results for the same inputs.
     */
    public int seed = 895382;
    public final long key;

    /**
     * Every instance starts with the same seed and key values, so two fresh instances return
     * identical results for identical inputs.
     */
    public MixHasher() {
        key = 447924310L;
    }

    // Mixes two ints with the seed into a single hash.
    public int mixInts(int a, int b) {
        // a and b enter symmetrically here, but later steps also use a alone (reverseBytes(a) and
        // the rotation distance a & 0x1F), so swapping the arguments changes the result.
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 447924931;
        int folded = reversed ^ 0x1AB2CAC3;
        int w = folded ^ ((0x1AB2CAC3 | folded) ^ 0xC2);
        int reflected = Integer.reverse(w) ^ 0x1AB2CAC3;
        int square = w * w;
        int base = mixed + (reflected - square);
        int result;
        // Adding a constant is a bijection on wrapped ints, so this test holds exactly when w !=
        // 0. The else branch runs only for w == 0, where square is also 0 and result equals base.
        if (447924931 + w != 447924931) {
            result = base + ((Integer.reverseBytes(a) ^ base) + 447924931 * w);
            acc = 0x1AB2CAC3 ^ (447924931 * result ^ (Integer.lowestOneBit(result) ^ result));
        } else {
            result = base + square;
        }
        Integer.bitCount(acc);
        // Each pass sets acc = 2*acc + result. After four passes acc = 16*acc + 15*result (mod
        // 2^32): 2a+r, then 4a+3r, then 8a+7r, then 16a+15r.
        for (int k = 0; k < 4; k++) {
            acc += acc + result;
        }
        // Java precedence groups this as result ^ ((result * w) - rotateLeft(acc, a & 0x1F)) ^
        // rotateLeft(acc, 26) ^ w, so only the multiply and subtract happen before the XORs.
        return result ^ result * w - Integer.rotateLeft(acc, a & 0x1F) ^ Integer.rotateLeft(acc, 26) ^ w;
    }

    // Splits the reversed text (first 64 chars) into chunks at hash-chosen boundaries.
    public List<String> chunkHashedString(String text) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1AB2C871;
        // A null string becomes empty, so the loop is skipped and an empty list is returned.
        String t = (text == null) ? "" : text;
        // Only the first 64 characters count. The loop reads them from index len - 1 down to 0, so
        // for "abc" the characters are taken as c, b, a.
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            // The shift distance state & 0x1F is 0..31, and the unsigned shift fills with zeros,
            // so shifted is never negative unless the distance is 0.
            int shifted = state >>> (state & 0x1F);
            int mix = shifted ^ Integer.rotateLeft(shifted, shifted & 0x1F);
            // Three rounds feed acc and the previous mix back into mix. acc itself is updated only
            // once per character, after these rounds.
            for (int j = 0; j < 3; j++) {
                mix = (mix ^ acc * mix ^ 0x1AB2C871) + (acc << (acc & 0x1F));
            }
            int step = 447924337 + acc;
            int folded = mix ^ (mix + mix ^ step);
            acc += step * 349 + ((folded | 0x1AB2C871) ^ folded & 0x6F);
            // state is updated after acc, so the boundary test below sees the values from this
            // character.
            state = folded ^ (folded + folded ^ (acc ^ folded));

            // The character is appended before the boundary test, so every chunk holds at least
            // one character and no empty string is ever added.
            cur.append(c);
            // A chunk is closed when the two low bits of the expression are both zero. The rotated
            // constant is the same for every character; only acc and state change.
            if (((Integer.rotateLeft(447924337, 28) - acc ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Leftover characters form the last chunk. Joining the returned parts in order gives back
        // the reversed 64-character prefix.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // Hashes the reversed text (first 64 chars) together with s.
    public int hashStringWithSeed(String text, int s) {
        // s and seed are combined by XOR, so the result depends on their XOR and not on each one
        // separately.
        int h = s ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 447924553;
        int mix = reversed ^ 0x1AB2C949;
        // A null string becomes empty; the loop is then skipped and the result comes from the
        // starting values of acc, mix and h.
        String t = (text == null) ? "" : text;
        int len = Math.min(t.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            acc -= (seed + mix) * 229;
            // The two low bits choose the update. Path 1 resets acc, paths 2 and 3 share the else
            // branch that lowers h, and path 0 lowers h using seed.
            int path = (Integer.reverseBytes(mix) ^ acc) & 3;
            if (path != 0) {
                if (path == 1) {
                    acc = (mix ^ h) + (h + h);
                } else {
                    int sum = mix + h;
                    int masked = mix & 0x31B ^ (mix | h);
                    h -= masked ^ sum;
                }
            } else {
                int current = seed;
                int product = (h + current) * 237;
                int top = Integer.highestOneBit(current) ^ h;
                h -= top ^ product;
            }
            // The character enters the state only here, through c & 0x1F as a rotation distance
            // for h.
            int next = (seed + acc) * 303 - Integer.rotateRight(h, c & 0x1F) + (Integer.lowestOneBit(acc) ^ acc);
            mix = next + (acc + next);
        }

        // Precedence makes this (rotateLeft(acc, 2) - mix) ^ h.
        return Integer.rotateLeft(acc, 2) - mix ^ h;
    }

    // Splits the reversed text (first 64 chars) into chunks, with a different state chain.
    public List<String> chunkStringAlt(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 447925043;
        int mix = reversed ^ 0x1AB2CB33;
        // Null becomes empty, which yields an empty list. Characters are again read from the end
        // of the 64-character prefix.
        String t = (text == null) ? "" : text;
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            // mix >> (state & 0x1F) is an arithmetic shift, so a negative mix stays negative.
            int step = acc + ((mix >> (state & 0x1F)) - (acc + acc) * 45);
            // Because & binds tighter than ^, the inner term is (state | c) ^ (state & 0x383). The
            // product of step and 939 is then subtracted before the XOR into state.
            state ^= ((state | c) ^ state & 0x383) - (step + step) * 939;
            // The comparison is signed: bitCount is 0..32, so a negative mix makes the XOR
            // negative and sends control to the else branch.
            if ((Integer.bitCount(state) ^ mix) > 1) {
                state = (mix << (state & 0x1F)) + (step + mix) * 987 ^ (mix + c) * 349;
            } else {
                mix += mix - state;
            }
            int rotated = mix ^ Integer.rotateRight(step, state & 0x1F) - Integer.rotateRight(step, mix & 0x1F);
            // rotated - rotated is zero, so acc becomes step ^ ((rotated | c) ^ (rotated &
            // 0x1B2)).
            acc = step ^ ((rotated | c) ^ rotated & 0x1B2) + (rotated - rotated);
            mix = Integer.rotateRight(rotated, acc & 0x1F) + ((rotated | acc) ^ rotated & 0xD0);

            cur.append(c);
            // A chunk ends when bit 1 of the expression is zero. Since the character was just
            // appended, no chunk is empty.
            if (((Integer.rotateLeft(acc, 3) - mix ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The tail is flushed, so joining the parts gives the reversed prefix of up to 64
        // characters.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // Pair hash with two rotation rounds.
    public int mixPair(int x, int y) {
        // shifts[0] is always sum - sum = 0, so the first round adds r unrotated. shifts[1] = r*r
        // sets the second rotation distance as (r*r) & 0x1F.
        int[] shifts = new int[2];
        int s = y ^ x ^ seed;
        int m = Integer.bitCount(s) ^ 0x1AB2C99B;
        // Precedence: m ^ (rotateRight(m, x & 0x1F) + (s ^ m)), then minus the bracketed product
        // term.
        int w = (m ^ Integer.rotateRight(m, x & 0x1F) + (s ^ m)) - (s * 447924635 + ((0x1AB2C99B | s) ^ 0x109));
        int sum = 447924635 + (((w | w) ^ w & 0x15A) + (Integer.bitCount(x) ^ s))
                + (s + w ^ (s ^ Integer.reverseBytes(seed)));
        // r depends on sum through its low five bits only, used as the rotation distance.
        int r = Integer.rotateRight(w, sum & 0x1F);
        shifts[0] = sum - sum;
        shifts[1] = r * r;
        for (int i = 0; i < 2; i++) {
            sum += Integer.rotateLeft(r, shifts[i] & 0x1F);
        }
        // Precedence makes this r ^ (rotateLeft(sum, 30) + w).
        return r ^ Integer.rotateLeft(sum, 30) + w;
    }

    // Mixes a and b, then folds in the gcd of two derived values.
    public long gcdHashLong(int a, int b) {
        int[] r = new int[2];
        int s = a ^ b ^ seed;
        int m = Integer.reverseBytes(s) ^ 0x1AB2C9E7;
        // Arithmetic shift by m & 0x1F; a negative m shifted by 31 gives -1.
        r[0] = m >> (m & 0x1F);
        r[1] = Integer.bitCount(s) ^ s;
        // Two rounds XOR s with the same (seed + m) * 719 term, minus a different r[i] term each
        // time.
        for (int i = 0; i < 2; i++) {
            s ^= (seed + m) * 719 - (r[i] + m) * 301;
        }
        int current = seed;
        int injected = s + ((447924711 >>> (current & 0x1F)) - Integer.rotateLeft(447924711, current & 0x1F));
        int mixed = m - (injected * a - (Integer.lowestOneBit(m) ^ 0x1AB2C9E7));
        int shift = a & 0x1F;
        int folded = injected - (mixed << shift);
        // The constant is odd and a left shift by a nonzero distance gives an even number. So this
        // branch runs only when a & 0x1F is 0 and folded equals the constant.
        if (folded << shift == 447924711) {
            folded = folded - ((mixed | folded) ^ mixed & 0x185) - ((0x1AB2C9E7 | a) ^ 0xE6);
        } else {
            mixed ^= Integer.lowestOneBit(a);
        }

        // Computed in long, so Math.abs of Integer.MIN_VALUE gives 2147483648 without overflow.
        // val is at least 1 and modPart at least 232, so the first division is never by zero.
        long val = Math.abs((long) a) + (folded & 0xFF) + 1L;
        long modPart = Math.abs((long) b) + 231 + 1L;
        // Euclid's algorithm
        while (modPart != 0L) {
            // Standard Euclid step. For val 12 and modPart 18: (18, 12), (12, 6), (6, 0), leaving
            // val = 6, the greatest common divisor.
            long tmp = val % modPart;
            val = modPart;
            modPart = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative int sets all
        // upper 32 bits of the result.
        return val ^ (folded ^ Integer.rotateLeft(447924711, 29) + mixed);
    }

    // Hashes up to 32 values, then selection-sorts the hashes.
    public int[] sortedInts(int[] a, boolean descending) {
        int state = seed;
        int acc = 0x1AB2CAC3 ^ Integer.reverseBytes(state);

        int n = 0;
        // A null array gives an empty result. Elements past index 31 are ignored.
        if (a != null) n = Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int shift = state & 0x1F;
            int mix = Integer.rotateRight(state, shift) + (seed + state);
            // state ^ state is zero, so s3 = state - rotateRight(mix, shift).
            int s3 = state - (Integer.rotateRight(mix, shift) - (state ^ state));
            // Precedence gives (mix | v) ^ (mix & 0x280). Of the four paths, only path 0 changes
            // s3 before the rounds.
            int path = ((mix | v) ^ mix & 0x280) & 3;
            if (path != 0) {
                if (path != 1) {
                    Integer.highestOneBit(s3);
                } else {
                    Integer.rotateLeft(acc, seed & 0x1F);
                }
            } else {
                s3 += Integer.rotateRight(acc, s3 & 0x1F) - (acc ^ Integer.bitCount(mix));
            }
            // acc is set from seed and s3 alone, and s3 does not change inside the loop. So acc
            // gets the same value on every pass, and the three XORs leave mix ^ (s3 + acc), the
            // same as a single pass.
            for (int k = 0; k < 3; k++) {
                acc = (seed | s3) ^ s3 & 0x116 ^ (s3 ^ s3);
                mix ^= s3 + acc;
            }
            // state is carried to the next element, so each output depends on every earlier input.
            // The same value at two positions usually gives two different hashes.
            state = s3 + (s3 << (v & 0x1F));
            // The hash is stored in input order; the order is then rearranged by the sort below.
            out[i] = Integer.rotateLeft(mix, 31) - acc ^ state;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }

        return out;
    }

    // Mixes the value after passing it through MixDigest.
    public int mixValueViaMixer(int candidate) {
        int[] parts = new int[4];
        // A new MixDigest is made per call; candidate reaches the rest of this method only through
        // base.
        MixDigest mixer = new MixDigest();
        int base = mixer.hashCore(candidate);

        int k = seed ^ base;
        int ops = Integer.reverseBytes(k) ^ 0x1AB2CAC9;
        int mix = ops ^ ops * k;
        int doubled = mix + mix;
        int acc = 0x1AB2CAC9 ^ (k + base) * 857 + doubled;
        // acc - acc makes parts[0] zero.
        parts[0] = acc - acc;
        parts[1] = doubled;
        parts[2] = mix * base;
        parts[3] = base + acc;

        // parts[3] holds the acc from before the loop, so the loop cancels it. The final acc is
        // 4*mix - (2*mix + mix*base + base) = 2*mix - mix*base - base (mod 2^32).
        for (int i = 0; i < 4; i++) {
            acc += mix - parts[i];
        }

        int sum = acc + k;
        // Precedence: rotateLeft(acc, 9) ^ (k + sum*807) ^ (mix + (sum*549 - (k >>> (k & 0x1F)))).
        return Integer.rotateLeft(acc, 9) ^ k + sum * 807 ^ mix + (sum * 549 - (k >>> (k & 0x1F)));
    }

    // Scrambles a single int with a state-dependent branch.
    public int scrambleInt(int v) {
        int s = seed ^ v;
        int bits = Integer.bitCount(s);
        int acc = 447925103;
        int r2 = bits ^ 0x1AB2CB6F;
        int current = seed;
        // & binds tighter than ^, so this is ((r2 | current) ^ (r2 & 0xFD)) & 3. Path 1 changes r2
        // only, paths 0, 2 and 3 each set acc, and the else-if catches path 3.
        int path = ((r2 | current) ^ r2 & 0xFD) & 3;
        if (path != 0) {
            if (path == 1) {
                r2 = (Integer.lowestOneBit(current) ^ s) - (0x1AB2CB6F ^ v);
            } else if (path != 2) {
                acc = 447925103 - ((s + r2) * 725 - Integer.rotateRight(s, r2 & 0x1F));
            } else {
                acc = 447925103 + (s << (current & 0x1F));
            }
        } else {
            acc = 447925103 + Integer.rotateRight(s, s & 0x1F);
        }

        // r2 - r2 is zero, so base = acc - (acc ^ s).
        int base = acc - (acc ^ s ^ r2 - r2);
        int w = base + ((r2 + base) * 145 ^ s + v) ^ (r2 + v ^ (Integer.reverseBytes(seed) ^ s));
        int t = s - (r2 - v) + ((w | r2) ^ w & 0x32C);
        // Integer.reverse(0) is 0, so the last term is t*w - w.
        int u = w - v + Integer.rotateLeft(r2, t & 0x1F) + (t * w - (Integer.reverse(0) ^ w));
        // Precedence makes this t ^ (rotateLeft(w, 2) + u).
        return t ^ Integer.rotateLeft(w, 2) + u;
    }

    // Transforms up to 32 bytes, one output byte per input byte.
    public byte[] transformBytes(byte[] arr, int s) {
        int k = s ^ seed;
        int reversed = Integer.reverseBytes(k);
        int sum = 447925218;
        int k2 = reversed ^ 0x1AB2CBE2;

        int n = 0;
        // A null array gives an empty result, and at most 32 bytes are transformed.
        if (arr != null) n = Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is a signed byte in -128..127, so k * b can flip the sign of the product.
            byte b = arr[i];
            k -= Integer.rotateRight(k, seed & 0x1F) + k * b;
            // The rotation distance b & 0x1F is 0..31 even for negative bytes.
            int path = Integer.rotateLeft(k, b & 0x1F) & 3;
            if (path != 0) {
                if (path == 1) {
                    k2 += (seed + k2) * 701;
                } else if (path != 2) {
                    k -= (sum + k2) * 187;
                } else {
                    sum -= (b + k) * 365 + (seed + k);
                }
            } else {
                // k2 ^ k2 is zero, so path 0 leaves sum unchanged.
                sum -= k2 ^ k2;
            }

            // The loop body runs once per byte.
            for (int j = 0; j < 1; j++) {
                // The product wraps, so the signed test can flip for large operands.
                if (k2 * k < 8) {
                    k += seed + sum ^ sum * sum;
                } else {
                    k2 += seed * k2 + ((k | k) ^ k & 0x2FC);
                }
            }

            int both = k2 + k;
            sum += seed + k + both;
            k2 ^= both - sum * k;
            // The cast keeps the low 8 bits of (rotateLeft(sum, 2) + k2) ^ k. Output i depends on
            // bytes 0..i through the carried k, k2 and sum.
            out[i] = (byte) (Integer.rotateLeft(sum, 2) + k2 ^ k);
        }

        return out;
    }

    // Alternative byte transform with a different state chain.
    public byte[] transformBytesAlt(byte[] arr, int s) {
        int k = s ^ seed;
        int reversed = Integer.reverseBytes(k);
        int sum = 447924563;
        int k2 = reversed ^ 0x1AB2C953;

        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // Precedence: k ^ (rotateRight(k, seed & 0x1F) + (k2 + k)).
            int t = k ^ Integer.rotateRight(k, seed & 0x1F) + (k2 + k);
            int product = k2 * t;
            int t2 = sum + product;

            // b is sign-extended to int before comparing, so the branch runs only when the XOR
            // lies in -128..127 and equals the byte.
            if ((Integer.reverseBytes(k2) ^ k2) == b) {
                int mirrored = Integer.reverse(k2) ^ k2;
                int current = seed;
                k = t + (mirrored ^ t2 + current);
                t2 ^= (current + k) * 63;
            } else {
                k = t ^ product;
            }

            for (int j = 0; j < 3; j++) {
                // The ternary is lowest in precedence: k gains t2 >> (k & 0x1F) when k2 + k >= k,
                // which fails on wrap or negative k2, and seed * k2 otherwise.
                k += k2 + k >= k ? t2 >> (k & 0x1F) : seed * k2;
            }

            // Precedence: t2 ^ (k2 + t2 + (k2 + k2) * 75).
            sum = t2 ^ k2 + t2 + (k2 + k2) * 75;
            // The input byte enters k2 here through its low five bits as a rotation distance.
            k2 -= Integer.rotateRight(sum, b & 0x1F);
            // The cast keeps the low 8 bits of the three-way XOR.
            out[i] = (byte) (Integer.rotateLeft(sum, 13) ^ k ^ k2);
        }

        return out;
    }

    // Returns the last index whose running hash equals target, or -1.
    public int indexOfMatch(int[] arr, int target) {
        // target is folded into the starting state, so the hash compared below depends on both the
        // array prefix and target.
        int mix = seed ^ target;
        Integer.bitCount(mix);

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int z = 447925127;
        // Stays -1 for a null or empty array, or when no position matches.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int inner = z * z;
            int inj = z + ((seed ^ z) + (Integer.reverse(mix) ^ inner));

            for (int j = 0; j < 3; j++) {
                // The rotation returns inner unchanged when inner & 0x1F is 0 or when inner is 0
                // or -1. In those cases inner grows by inj - mix instead.
                if (Integer.rotateLeft(inner, inner & 0x1F) != inner) {
                    inner ^= (mix + v) * 593 + (inner << (seed & 0x1F));
                } else {
                    inner += inj - mix;
                }
            }

            int path = (inner ^ v) & 3;
            if (path != 0) {
                if (path != 1) {
                    if (path != 2) {
                        mix = (mix + inj) * 553;
                    } else {
                        inner += (v + inner) * 277 + (inj - seed);
                    }
                } else {
                    // inj - inj is zero, so inj becomes inner << (mix & 0x1F).
                    inj = inj - inj + (inner << (mix & 0x1F));
                }
            } else {
                inner ^= Integer.rotateRight(inner, seed & 0x1F);
            }

            mix -= Integer.reverse(seed) ^ inner;
            // z carries to the next element, so each position's test value depends on all earlier
            // values.
            z = inj ^ Integer.rotateLeft(mix, mix & 0x1F);
            int test = inner + (mix - seed ^ (Integer.reverseBytes(mix) ^ mix));

            // idx is overwritten on every match, so the last matching index is returned.
            if ((Integer.rotateLeft(z, 23) - test ^ mix) == target) {
                idx = i;
            }
        }

        return idx;
    }

    // Hashes up to 32 values with another state chain, then selection-sorts the hashes.
    public int[] sortedIntsAlt(int[] arr, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int s2 = 447925245;
        int s3 = reversed ^ 0x1AB2CBFD;

        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Precedence: s3 += (s | s3) ^ (s & 0x1D3).
            s3 += (s | s3) ^ s & 0x1D3;
            int shift = v & 0x1F;
            // The unsigned shift binds tighter than &, so path is bits shift and shift+1 of s2.
            int path = s2 >>> shift & 3;
            if (path != 0) {
                if (path != 1) {
                    if (path != 2) {
                        s2 = s3 * s ^ Integer.rotateRight(s, seed & 0x1F);
                    } else {
                        // s3 ^ s3 is zero, so path 2 leaves s2 unchanged.
                        s2 -= s3 ^ s3;
                    }
                } else {
                    s3 += s3 * s - Integer.rotateLeft(s2, s2 & 0x1F);
                }
            } else {
                s ^= s3 >>> (s3 & 0x1F);
            }

            // Precedence: (s2 + s2) ^ ((s3 | s) ^ (s3 & 0x3BA)).
            int folded = s2 + s2 ^ ((s3 | s) ^ s3 & 0x3BA);
            s2 = folded + ((s3 + s3) * 685 ^ folded * s3);

            // Runs with k = 2 then k = 1. The comparison (s + k) * 29 >= s is signed and wraps.
            for (int k = 2; k > 0; k--) {
                if ((s + k) * 29 >= s) {
                    // s3 - s3 is zero, so this is s2 ^= s2 >>> shift.
                    s2 ^= s3 - s3 + (s2 >>> shift);
                } else {
                    s >>= k & 0x1F;
                }
            }

            // Precedence: (rotateLeft(s2, 28) + s3) ^ s.
            out[i] = Integer.rotateLeft(s2, 28) + s3 ^ s;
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

    // Maps up to 32 values to scrambled values.
    public int[] scrambleArray(int[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int s3 = 447924858;
        int s2 = reversed ^ 0x1AB2CA7A;

        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // s3 and s2 carry to the next element, chaining each output to earlier inputs.
            s3 += s3 - s2 - (s2 ^ s3);
            int q = s2 + (s - seed);

            // s does not feed s3, so after the first pass s = s3 + seed for the rest. q therefore
            // loses (s_before + seed) once, then (s3 + 2*seed) three more times.
            for (int k = 0; k < 4; k++) {
                int current = seed;
                q -= s + current;
                s = s3 + current;
            }

            // The rotation distance comes from s as set by the loop.
            int r = q - Integer.rotateRight(q, s & 0x1F);
            // v enters s only through its bit count here; v also enters s2 on the next line.
            s -= (Integer.bitCount(v) ^ s3) + (Integer.reverseBytes(s) ^ s3);
            s2 = r - (v * r ^ r * s3);

            out[i] = Integer.rotateLeft(s3, 29) ^ s ^ s2;
        }

        return out;
    }

    // Scales up to 32 doubles by hash-derived factors.
    public double[] scaleDoubles(double[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int s3 = 447925113;
        int s2 = reversed ^ 0x1AB2CB79;

        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, dropping sign and
            // exponent. 1.0 and 2.0 both have zero low bits, so they give bits = 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            int core = s + (s2 + s2 + (s << (bits & 0x1F)));
            int p = s2 + (core ^ s2);
            int current = seed;
            // p ^ p is zero, so s3 just adds (core + seed) * 987.
            s3 += (core + current) * 987 - (p ^ p);

            int q = core + (((s3 | current) ^ s3 & 0x3D6) + (current ^ s3));
            int r;
            // Signed comparison; the taken branch decides whether the input bits reach r.
            if ((Integer.bitCount(q) ^ q) < p) {
                q ^= p + s3;
                r = bits * q;
            } else {
                r = p * q;
            }

            s = q + r;
            // A fresh three-slot array per element; only the values written below are read.
            int[] inj = new int[3];
            s2 = p - Integer.rotateRight(s3, s & 0x1F);
            inj[0] = Integer.rotateLeft(s2, seed & 0x1F);
            inj[1] = s + s2;
            inj[2] = Integer.highestOneBit(s3) ^ s3;

            for (int k = 0; k < 3; k++) {
                s3 += (inj[k] | s3) ^ s3 & 0x29C;
            }

            // The multiplier is 1..128 and the divisor |s2| + 1 is at least 1. So the sign of
            // arr[i] is kept, zero stays zero, and NaN or infinity pass through the arithmetic.
            out[i] = arr[i] * (((Integer.rotateLeft(s3, 9) - s2 ^ s) & 0x7F) + 1.0) / (Math.abs((double) s2) + 1.0);
        }

        return out;
    }

    // Combines two ints into one hash.
    public int combineInts(int x, int y) {
        int s = x ^ y ^ seed;
        int s3 = Integer.reverse(s) ^ 0x1AB2CB9C;

        for (int k = 0; k < 4; k++) {
            // s is fixed in the loop, so every pass takes the same branch. When the addition does
            // not wrap, the constant is XORed four times and cancels. Otherwise each pass sets s3
            // to highestOneBit(seed).
            s3 ^= 447925148 + s >= s ? Integer.rotateLeft(447925148, 28) : Integer.highestOneBit(seed) ^ s3;
        }

        // The arithmetic shift distance seed & 0x1F is 0..31.
        int base = (0x1AB2CB9C ^ s3 * s) + ((s3 >> (seed & 0x1F)) + (Integer.lowestOneBit(s) ^ s3));

        // Two rounds mix s with base; seed + base stays the same in both.
        for (int k = 0; k < 2; k++) {
            s ^= (base ^ s) - (seed + base);
        }

        int t = s3 + (Integer.bitCount(seed) ^ s3);
        // Precedence: s ^ (rotateLeft(base ^ (s3 * base), 14) + t).
        return s ^ Integer.rotateLeft(base ^ s3 * base, 14) + t;
    }

    // Combines two ints into one hash, alternative variant.
    public int combineIntsAlt(int a, int b) {
        int s = b ^ a ^ seed;
        // Rotating by 0 leaves the value unchanged.
        int s2 = Integer.rotateRight(Integer.reverse(s) ^ 0x1AB2CC00, 0);
        int current = seed;
        int mixed = s2 + s * current ^ (current + 447925248) * 247;
        int t = mixed - (mixed << (a & 0x1F));
        // The body runs once with k = 1. The test is t + s >= 0, and the else branch sets s to the
        // constant itself, because s ^ (C ^ s) equals C.
        for (int k = 1; k > 0; k--) {
            if (t + s >= k - 1) {
                s -= seed | 0x1AB2CC00;
            } else {
                s ^= 0x1AB2CC00 ^ s;
            }
        }
        // Precedence: (rotateLeft(447925248 + ((t - seed) ^ (t * t)), 7) + t) ^ s.
        return Integer.rotateLeft(447925248 + (t - seed ^ t * t), 7) + t ^ s;
    }

    // Adds one weighted count per character (first 64) into 13 buckets chosen by the state.
    public int[] hashStringMixUnused(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 447924477;
        int mix = bits ^ 0x1AB2C8FD;

        String t = (text == null) ? "" : text;
        int len = Math.min(t.length(), 64);
        // Bucket counts start at zero; a null or empty string returns 13 zeros.
        int[] buckets = new int[13];

        // No character value enters the state, so the buckets depend only on seed and the length
        // up to 64. Two strings of equal length give the same result.
        for (int i = 0; i < len; i++) {
            t.charAt(i);
            int shift = mix & 0x1F;
            acc -= Integer.rotateRight(acc, shift);
            for (int k = 3; k > 0; k--) {
                // For k = 1 the test always holds. For k = 2 or 3 it holds only when acc is 0, or
                // for k = 3 also when acc is Integer.MIN_VALUE.
                if (acc * k == acc) {
                    acc -= (mix | mix) ^ mix & 0x25E;
                } else {
                    state = Integer.rotateLeft(acc, shift) + (mix + k);
                }
            }
            int next = mix + (Integer.bitCount(acc) ^ mix);
            int nextShift = next & 0x1F;
            // state & 0x13D ^ (state | state) parses as (state & 0x13D) ^ state, which clears
            // those mask bits.
            state = (acc << nextShift) - (state & 0x13D ^ (state | state));
            mix = next ^ Integer.rotateRight(next, nextShift);
            for (int k = 0; k < 3; k++) {
                mix -= Integer.bitCount(seed) ^ acc ^ Integer.rotateLeft(acc, mix & 0x1F);
            }
            // Clearing the sign bit makes the index 0..12. Each character adds 1..4, so the
            // buckets sum to between len and 4*len.
            buckets[((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7FFFFFFF) % 13] += (mix & 3) + 1;
        }

        return buckets;
    }

    // Adds one weighted count per character (first 64) into 16 hash buckets.
    public int[] bucketizeMod16(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 447924610;
        int s2 = bits ^ 0x1AB2C982;

        String t = (text == null) ? "" : text;
        int len = Math.min(t.length(), 64);
        // Sixteen zeroed buckets; null or empty text leaves them all zero.
        int[] buckets = new int[16];

        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);

            for (int k = 0; k < 2; k++) {
                // The signed comparison decides whether s or s2 moves. The character reaches s
                // only in the first branch.
                if (Integer.rotateRight(acc, seed & 0x1F) > s) {
                    // Precedence: s += (s * c) ^ (s2 ^ acc).
                    s += s * c ^ (s2 ^ acc);
                } else {
                    s2 -= (seed ^ s) + (s2 << (k & 0x1F));
                }
            }

            int s3 = acc - Integer.rotateLeft(s, s & 0x1F);
            int current = seed;
            s -= s3 * s3 ^ ((s2 | current) ^ s2 & 0x123);
            s2 = s3 * s ^ (s3 + s2) * 433 + (s2 + current);
            // The character also sets the rotation distance via c & 0x1F.
            acc = s3 - Integer.rotateLeft(s, c & 0x1F);

            // After clearing the sign bit, % 16 keeps the low four bits. Each character adds 1..4,
            // for a total between len and 4*len.
            buckets[((Integer.rotateLeft(acc, 9) - s2 ^ s) & 0x7FFFFFFF) % 16] += (s2 & 3) + 1;
        }

        return buckets;
    }

    // Hashes up to 16x16 matrix cells (each row read backwards) into a long.
    public long hashMatrixLong(int[][] mat) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int s3 = 447925164;
        int s2 = reversed ^ 0x1AB2CBAC;

        // At most 16 rows are read. A null row is skipped without touching the state.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row != null) {
                // Each row's own length, capped at 16, sets how many cells are read, so ragged
                // rows work.
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Cells are read from the last capped column back to the first.
                    int v = mat[i][cols - 1 - j];
                    int m = s3 - (s + v + (s3 + s3)) - (seed + s2);
                    s ^= m * s;
                    // Precedence: ((m | s2) ^ (m & 0x2ED)) & 3. Path 0 lowers m, path 1 changes s,
                    // and paths 2 and 3 recompute m.
                    int path = ((m | s2) ^ m & 0x2ED) & 3;
                    if (path != 0) {
                        if (path != 1) {
                            m = s2 * s + (s + s2) * 693;
                        } else {
                            s ^= s >> (v & 0x1F);
                        }
                    } else {
                        m -= (s | s2) ^ s & 0x1B2 ^ (s ^ s2);
                    }
                    // s3 is recomputed from m, s2 and s only, so its old value reaches it through
                    // m.
                    s3 = m ^ (s2 - m ^ m >>> (s & 0x1F));
                }
            }
        }

        // The shift and & bind tighter than ^. The int expression, sign-extended and shifted,
        // fills the high 32 bits, and s3 zero-extended fills the low 32, so the low half equals s3
        // exactly.
        return (long) (Integer.rotateLeft(s3, 3) - s2 ^ s) << 32 ^ s3 & 0xFFFFFFFFL;
    }

    // Returns a running (xor-accumulated) hash for each prefix of up to 32 values.
    public long[] prefixHashes(int[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int s3 = 447924556;
        int s2 = bits ^ 0x1AB2C94C;

        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc holds the XOR of every packed value so far, so out[i] ^ out[i-1] gives element i's
        // own packed value.
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // s3 - s3 is zero, so base = s3 + s2 * v.
            int base = s3 + (s2 * v - (s3 - s3));
            // The path comes from s rotated by seed & 0x1F, so for a fixed seed the choice depends
            // on the state, not directly on v.
            int path = Integer.rotateLeft(s, seed & 0x1F) & 3;
            int m;
            if (path != 0) {
                if (path != 1) {
                    if (path != 2) {
                        m = Integer.rotateRight(s2, s & 0x1F);
                    } else {
                        m = base - (s2 + s - (v ^ s));
                    }
                } else {
                    m = base - (s - v + (seed + s2));
                }
            } else {
                m = base ^ (base + s) * 865;
            }

            int mixed = Integer.reverseBytes(s) ^ m;
            int current = seed;
            s3 = m ^ (s2 ^ current) + (m ^ s2);
            // Precedence: s = mixed ^ (mixed + s3 - (seed + mixed)).
            s = mixed ^ mixed + s3 - (current + mixed);

            // Same packing as hashMatrixLong, with the low half equal to s3 and the high half from
            // the rotated mix.
            acc ^= (long) (Integer.rotateLeft(s3, 19) + s2 ^ s) << 32 ^ s3 & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    // Folds each of up to 32 values into the running state.
    public int[] foldInts(int[] arr) {
        int s = seed;
        int s3 = 0x1AB2CA66 ^ Integer.bitCount(s);

        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int square = s3 * s3;
            int b = s3 + v + (square & 0x128 ^ (seed | square));
            // s3 ^ s3 is zero, so a = s3 + rotateRight(s3, s3 & 0x1F).
            int a = s3 + (s3 ^ s3 ^ Integer.rotateRight(s3, s3 & 0x1F));

            // One pass per element. s is only ever doubled, so after element i (0-based) it equals
            // seed << (i + 1) and loses one high bit each time.
            for (int k = 0; k < 1; k++) {
                b ^= (Integer.bitCount(b) ^ b) - (b + a) * 905;
                s += s;
            }

            int shift = v & 0x1F;
            int r = b + Integer.rotateLeft(s, shift);
            // r >> shift is arithmetic, so a negative r keeps its sign.
            s3 = a - ((r >> shift) + (s + a));

            // Precedence: (rotateLeft(r - ((r | s) ^ (r & 0x3B2) ^ (seed + s3)), 30) + s3) ^ s.
            out[i] = Integer.rotateLeft(r - ((r | s) ^ r & 0x3B2 ^ seed + s3), 30) + s3 ^ s;
        }

        return out;
    }

    // Produces up to 32 output bytes; the input bytes only set the length.
    public byte[] scrambleBytes(byte[] arr, int s) {
        // s and seed are combined by XOR; output bytes depend only on that XOR and the position.
        int reversed = Integer.reverseBytes(s ^ seed);
        int t1 = 447925140;
        int s4 = reversed ^ 0x1AB2CB94;

        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];

            // Precedence: (t1 | s4) ^ (t1 & 0x231).
            int k = (t1 | s4) ^ t1 & 0x231;
            Integer.bitCount(b);
            for (int j = 0; j < 3; j++) {
                k -= (t1 >>> (s4 & 0x1F)) + (k ^ t1);
            }

            // Runs with j = 2 then j = 1, so s4 is set twice with rotations of 2 and 1.
            for (int j = 2; j > 0; j--) {
                k -= (s4 ^ t1) - t1 * t1;
                s4 = Integer.rotateRight(k, j & 0x1F) ^ seed + t1;
            }

            int t3 = (t1 ^ k) - ((s4 | s4) ^ s4 & 0x3A8);
            int t4 = t1 + s4;
            // This equals t4 * (141 - 841) = t4 * -700, mod 2^32.
            t1 = t4 * 141 - t4 * 841;

            // The cast keeps the low 8 bits of t3 ^ (rotateLeft(t1, 11) + s4).
            out[i] = (byte) (t3 ^ Integer.rotateLeft(t1, 11) + s4);
        }

        return out;
    }

    // Simple two-round pair mix.
    public int mixPairSimple(int a, int b) {
        int s = b ^ a ^ seed;
        int t0 = Integer.bitCount(s);
        int t2 = 447925184;
        int t1 = t0 ^ 0x1AB2CBC0;
        // t3 depends on the inputs only through t1, which is bitCount(s) XOR a constant.
        int t3 = t1 - ((447925184 + t1) * 437 + (Integer.highestOneBit(447925184) ^ t1));
        // Precedence: w = s - (reverseBytes(C) ^ s ^ (s * t3)).
        int w = s - (Integer.reverseBytes(447925184) ^ s ^ s * t3);

        // Two rounds; t2 collects the running w plus t3 each time.
        for (int k = 0; k < 2; k++) {
            w -= (t3 ^ a) - (t3 + w) * 415;
            t2 += w + t3;
        }

        // Precedence: (rotateLeft(t2, 1) + (t3 - (t2 + t3) * 637)) ^ w.
        return Integer.rotateLeft(t2, 1) + (t3 - (t2 + t3) * 637) ^ w;
    }

    // Folds each of up to 32 values into a per-index hash.
    public int[] foldArray(int[] arr) {
        int s1 = seed;
        int reversed = Integer.reverse(s1);
        int s3 = 447924495;
        int s2 = reversed ^ 0x1AB2C90F;

        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Precedence: ((s3 | s1) ^ (s3 & 0x10B)) & 3. Paths 1 and 3 leave s1 unchanged here.
            int path = ((s3 | s1) ^ s3 & 0x10B) & 3;
            if (path != 0) {
                if (path == 2) {
                    s1 += Integer.rotateRight(s2, seed & 0x1F) - (s3 + s2) * 241;
                }
            } else {
                s1 += s3 * v;
            }

            // (s1 ^ v) - (s1 ^ seed): v enters s1 on every element whatever the path.
            s1 = (s1 ^ v) - (s1 ^ seed);
            int mix = (s1 + s2) * 985 + (s2 ^ v);

            for (int k = 0; k < 3; k++) {
                // Signed comparison; the second branch subtracts s2 squared.
                if ((Integer.lowestOneBit(s2) ^ mix) > 5) {
                    s2 ^= s1 << (v & 0x1F);
                } else {
                    s2 -= s2 * s2;
                }
            }

            s3 = mix + (v * s1 - (mix + mix));
            // Precedence: (rotateLeft(s3, 18) - s2) ^ s1.
            out[i] = Integer.rotateLeft(s3, 18) - s2 ^ s1;
        }

        return out;
    }

    // Hashes up to 16x16 matrix cells (rows read forwards) into a long.
    public long hashMatrixFolded(int[][] mat) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int a = 447924995;
        int s3 = reversed ^ 0x1AB2CB03;

        // At most 16 rows; a null row is skipped, and cells are read left to right.
        int r = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = mat[i][j];
                    int shift = v & 0x1F;
                    int s4;
                    // Equality with a after shifting by v & 0x1F; when it holds, both s4 and a
                    // take new values.
                    if (s3 << shift == a) {
                        s4 = s + (a + s3);
                        a = (seed ^ s4) + (s4 >>> (s3 & 0x1F));
                    } else {
                        s4 = s + Integer.rotateRight(s3, shift);
                    }
                    // This simplifies to s3 - rotateRight(a, a & 0x1F).
                    int diff = a - (a - s3 + Integer.rotateRight(a, a & 0x1F));
                    // The subtractions bind before ^, so folded = diff ^ (-(diff + v) * 241).
                    int folded = diff ^ diff - diff - (diff + v) * 241;
                    a = folded - ((folded + folded) * 253 ^ (s3 + s4) * 491);
                    s3 -= a * v ^ (seed + s4) * 305;
                    s = s4 ^ v * s3;
                }
            }
        }

        // High 32 bits come from the mix, sign-extended and shifted. The low 32 bits equal a,
        // zero-extended.
        return (long) (Integer.rotateLeft(a, 6) - s3 ^ s) << 32 ^ a & 0xFFFFFFFFL;
    }

    // Mixes a and b, then folds in the gcd of two derived values.
    public long gcdHashPair(int a, int b) {
        int s0 = a ^ b ^ seed;
        int s1 = Integer.reverse(s0) ^ 0x1AB2C8A2;

        for (int t = 0; t < 3; t++) {
            int step;
            // 3 is odd, so a left shift by a nonzero distance can never equal it. The branch needs
            // s1 & 0x1F == 0 and s0 == 3.
            if (s0 << (s1 & 0x1F) == 3) {
                step = s0 << 2;
            } else {
                // s0 is replaced by a shifted constant, so its old value matters only through the
                // shift distance s0 & 0x1F.
                s0 = 447924386 << (s0 & 0x1F);
                step = Integer.rotateLeft(s1, t & 0x1F);
            }
            s0 -= step;
        }

        int s2 = s1 ^ (s1 >> (s0 & 0x1F)) - (s0 + s1);
        int s3 = s0 & 0x29A ^ (s0 | a) ^ seed + s2;
        int s4 = s3 - ((s3 | s3) ^ s3 & 0x342);
        int s5 = s2 - (447924386 - a + s4 * s4);
        int s6 = (447924386 + s5) * 965;

        // long arithmetic keeps Math.abs exact for Integer.MIN_VALUE. Both x and y are at least 1,
        // so the loop never divides by zero.
        long x = Math.abs((long) a) + (s4 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (s6 & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Precedence: s4 ^ (rotateLeft(s6, 5) - s5). That int is sign-extended before the XOR with
        // the gcd.
        return x ^ (s4 ^ Integer.rotateLeft(s6, 5) - s5);
    }

    // Hashes up to 32 longs into a long.
    public long hashLongs(long[] arr) {
        int s1 = seed;
        int reversed = Integer.reverseBytes(s1);
        int s3 = 447924776;
        int s2 = reversed ^ 0x1AB2CA28;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the high half into the low half, the same as Long.hashCode(v).
            int lo = (int) (v ^ v >>> 32);

            int rounds = 3;
            int shift;
            // The do-while body runs exactly three times, and shift keeps its value from the last
            // pass.
            do {
                s3 += Integer.rotateRight(s2, s2 & 0x1F);
                shift = s3 & 0x1F;
                s1 += Integer.rotateRight(s1, shift);
            } while (--rounds > 0);

            // Signed comparison of the wrapped sum; only this branch mixes lo into s2, the else
            // folds it into s1.
            if (s2 + s1 >= 29) {
                s3 += s1 * s2 - (s1 >>> shift);
                s2 ^= (s3 + lo) * 867 + (lo + s1);
            } else {
                s1 ^= (lo | s3) ^ s3 & 0x6F ^ s1 << shift;
            }

            // Precedence: s2 ^ (s2 + s2).
            int folded = s2 ^ s2 + s2;
            s2 = folded + s3 * folded;
            // s1 ^ s1 is zero, so s1 becomes s3 >> (old s1 & 0x1F).
            s1 = s3 >> (s1 & 0x1F) ^ (s1 ^ s1);
        }

        // High half from the mix, low half equal to s3 zero-extended.
        return (long) (Integer.rotateLeft(s3, 12) ^ s1 ^ s2) << 32 ^ s3 & 0xFFFFFFFFL;
    }

    // Mixes a and b, then folds in the gcd of two derived values.
    public long modHashLong(int a, int b) {
        int s = a ^ b ^ seed;
        int t = 0x1AB2CBE7 ^ Integer.reverse(s);
        // Arithmetic shift by t & 0x1F, also reused in y and in the result.
        int shifted = t >> (t & 0x1F);
        int acc = t - (((t | a) ^ t & 0x1B9) + (shifted + t) * 301);

        // acc ^ acc is zero, so each of the four passes does s -= s ^ acc.
        for (int r = 0; r < 4; r++) {
            s += (acc ^ acc) - (s ^ acc);
        }

        int sum = s + acc;
        // sum ^ sum is zero, so res equals acc.
        int res = acc ^ (sum ^ sum);

        // Both operands are at least 1, so Euclid's loop is safe from division by zero; x ends as
        // their gcd.
        long x = Math.abs((long) a) + (s & 0xFF) + 1L;
        long y = Math.abs((long) b) + (shifted & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long z = x % y;
            x = y;
            y = z;
        }

        // Precedence: s ^ (rotateLeft(shifted, 20) - res), sign-extended before the XOR.
        return x ^ (s ^ Integer.rotateLeft(shifted, 20) - res);
    }

    // Single-value mix.
    public int mixSingle(int a) {
        int s = seed ^ a;
        int bits = Integer.bitCount(s);
        int ax = 447924451;
        int t = bits ^ 0x1AB2C8E3;
        // The constant is odd, so its lowest one bit is 1.
        int a2 = (Integer.lowestOneBit(447924451) ^ 0x1AB2C8E3) + (t + ((t | s) ^ t & 0x2EA) + s);
        int mixLo = s + ((a2 + 447924451) * 351 - 55990556);

        int bx;
        // Signed comparison against the raw input a. In the else branch ax keeps its starting
        // value.
        if (Integer.rotateRight(mixLo, mixLo & 0x1F) >= a) {
            ax = a2 + mixLo;
            bx = a2 - (mixLo + mixLo ^ (a2 + a2) * 775);
        } else {
            bx = a2 << (seed & 0x1F);
        }

        // XOR of three terms, with ax rotated left by 10.
        return Integer.rotateLeft(ax, 10) ^ mixLo ^ bx;
    }

    // Pair mix with three shift rounds.
    public int mixTwo(int x, int y) {
        int s = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(s);
        int u = 447924774;
        int t = reversed ^ 0x1AB2CA26;
        // Precedence: (rotateLeft(s, x & 0x1F) + (t + s) * 429) ^ t.
        int m = Integer.rotateLeft(s, x & 0x1F) + (t + s) * 429 ^ t;

        for (int i = 0; i < 3; i++) {
            s += m + u;
            // Arithmetic shift, so a negative u adds a negative amount.
            u += u >> (s & 0x1F);
        }

        int acc = s + ((u | m) ^ u & 0x2DA);
        // Precedence: acc ^ (rotateLeft(bitCount(u) ^ acc ^ (u ^ seed), 30) - m).
        return acc ^ Integer.rotateLeft(Integer.bitCount(u) ^ acc ^ (u ^ seed), 30) - m;
    }

    // Maps up to 32 values to scrambled values, variant B.
    public int[] scrambleArrayB(int[] arr) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int s3 = 447925015;
        int s2 = reversed ^ 0x1AB2CB17;

        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = ((seed | s3) ^ s3 & 0x3BB) + (s2 ^ Integer.bitCount(s2));
            // Integer.bitCount(1) is 1.
            s3 -= s ^ (Integer.bitCount(s) ^ base) ^ Integer.bitCount(1);

            // base - base is zero, so tmp starts at 0 for every element.
            int tmp = base - base;
            // 0 - seed != v fails only when v equals -seed; that case multiplies s3 by 987, since
            // tmp and base ^ base are both 0.
            if (tmp - seed != v) {
                tmp = tmp - ((v | base) ^ base & 0x16D) + (s3 ^ base);
            } else {
                s3 = (s3 + tmp) * 987 ^ (base ^ base);
            }

            // base | base is base, and base ^ (base & 0x234) clears those mask bits, so s2 = base
            // - ((base & ~0x234) + (bitCount(tmp) ^ tmp)).
            s2 = base - (((base | base) ^ base & 0x234) + (Integer.bitCount(tmp) ^ tmp));

            // Likewise k = tmp ^ (s3 & ~0x1EA).
            int k = tmp ^ ((s3 | s3) ^ s3 & 0x1EA);
            s = k - (seed + s3 - (Integer.lowestOneBit(k) ^ s3));
            out[i] = Integer.rotateLeft(s3, 1) + s2 ^ s;
        }

        return out;
    }

    // Groups up to 32 values (read backwards) into 12 hash buckets, keys in ascending order.
    public Map<Integer, List<Integer>> groupByBucket12(int[] arr) {
        int s = seed;
        int p = Integer.bitCount(s) ^ 0x1AB2CB65;

        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);

        // TreeMap keeps bucket keys ascending; only buckets that received a value appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Values are read from the end of the capped prefix, so each list holds values in
            // reverse array order.
            int v = arr[n - 1 - i];

            // Additive binds before shift and shift before ^, so this is (p - (...)) ^ (447925093
            // >> (v & 0x1F)).
            int s1 = p - ((447925093 + p) * 699 ^ 447925093 * v) ^ 447925093 >> (v & 0x1F);
            int current = seed;
            s ^= s + current - (Integer.highestOneBit(current) ^ s);
            int s2 = s1 - ((s1 ^ s) + seed * s1);

            for (int k = 0; k < 4; k++) {
                if (447925093 + s2 > s2) {
                    // Subtracting 0 - (s + v) adds s + v.
                    s2 -= 0 - (s + v);
                } else {
                    s2 ^= seed ^ 0x1AB2CB65;
                }
            }

            // s does not change inside the loop, so every pass gives p the same value; one pass
            // would give the same result.
            for (int k = 0; k < 4; k++) {
                int h = 0x1AB2CB65 ^ s;
                p = h + (Integer.reverse(h) ^ 0x1AB2CB65);
            }

            // Clearing the sign bit makes the key 0..11.
            int b = ((Integer.rotateLeft(447925093, 19) - p ^ s) & 0x7FFFFFFF) % 12;
            List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(b, lst);
            }
            // The stored value is v ^ p, not v; XORing again with that element's p gives v back.
            lst.add(v ^ p);
        }

        return out;
    }

    // Hashes the reversed text (first 64 chars) together with v.
    public int hashStringMix(String t, int v) {
        int s = v ^ seed;
        int t1 = Integer.bitCount(s);
        int a = 447925174;
        int t2 = t1 ^ 0x1AB2CBB6;

        String str = (t == null) ? "" : t;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            // Precedence: ((a + c) * 969) ^ (t2 >>> (s & 0x1F)) ^ t2.
            int b = (a + c) * 969 ^ t2 >>> (s & 0x1F) ^ t2;
            int current = seed;
            // Precedence: a -= ((b | seed) ^ (b & 0x235)) - (bitCount(seed) ^ s).
            a -= ((b | current) ^ b & 0x235) - (Integer.bitCount(current) ^ s);

            // b does not change in the loop, so a gets the same value every pass while s is mixed
            // three times.
            for (int k = 0; k < 3; k++) {
                s ^= s - c + (Integer.highestOneBit(a) ^ b);
                a = Integer.reverse(b) ^ b;
            }

            s -= s * b;
            t2 = b - (Integer.bitCount(s) ^ a);
        }

        // Precedence: (rotateLeft(a, 24) + t2) ^ s.
        return Integer.rotateLeft(a, 24) + t2 ^ s;
    }

    // Mixes x and y, then folds in the gcd of two derived values.
    public long modObtaLix(int x, int y) {
        int s = x ^ y ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 447924426;
        int rot = bits ^ 0x1AB2C8CA;

        // + binds tighter than &, so the path is the low two bits of rot + 447924426.
        int path = rot + 447924426 & 3;
        if (path != 0) {
            if (path != 1) {
                if (path != 2) {
                    int current = seed;
                    rot ^= current + rot ^ (s ^ current);
                } else {
                    acc = 447924426 - ((rot >> (x & 0x1F)) + (447924426 + s));
                }
            } else {
                s += Integer.lowestOneBit(seed) ^ 0x1AB2C8CA;
            }
        } else {
            rot -= ((0x1AB2C8CA | s) ^ 0x40) - ((rot | rot) ^ rot & 0x113);
        }

        // The & terms bind first: (s | x) ^ (s & 0x16A).
        int a = rot + ((Integer.lowestOneBit(x) ^ acc) + ((s | x) ^ s & 0x16A));
        int b = (s + x) * 647 ^ a * acc;
        int current = seed;
        int c = a + b - (acc + current + (current + b) * 295);

        // Both operands are at least 1, so the gcd loop always ends with g as the gcd.
        long g = Math.abs((long) x) + (b & 0xFF) + 1L;
        long h = Math.abs((long) y) + (acc & 0xFF) + 1L;
        // Euclid's algorithm
        while (h != 0L) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }

        // Precedence: b ^ (rotateLeft(acc, 12) + c), sign-extended before the XOR with g.
        return g ^ (b ^ Integer.rotateLeft(acc, 12) + c);
    }

    // Pair mix with shift and rotate rounds.
    public int mixLoop(int x, int y) {
        int s = y ^ x ^ seed;
        int t1 = Integer.reverseBytes(s) ^ 0x1AB2CA70;
        int a = s - ((Integer.highestOneBit(x) ^ t1) - ((x | t1) ^ t1 & 0xF8));
        // Arithmetic shift by t1 & 0x1F.
        int b = t1 + (t1 >> (t1 & 0x1F));
        int shift = b & 0x1F;
        int c = a >> shift;
        int d = 447924848 + (0x1AB2CA70 ^ c);
        Integer.rotateRight(d, shift);
        Integer.reverseBytes(b);

        for (int i = 0; i < 4; i++) {
            // Four passes of c -= c >>> (c & 0x1F).
            c -= c >>> (c & 0x1F);
        }
        for (int i = 0; i < 3; i++) {
            d += Integer.rotateLeft(d, shift) + (Integer.reverseBytes(c) ^ c);
            // c ^= b ^ c sets c to b. The first pass of d uses the shifted c, and the next two use
            // b.
            c ^= b ^ c;
        }

        // d | d is d, and c equals b here, so this is (rotateLeft(b + d + ((d & 0x39A) ^ d), 1) +
        // b) ^ b.
        return Integer.rotateLeft(b + d + (d & 0x39A ^ (d | d)), 1) + b ^ c;
    }

    // Groups up to 32 values into 11 hash buckets, keys in ascending order.
    public Map<Integer, List<Integer>> groupByBucket11(int[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 447924711;
        int u = reversed ^ 0x1AB2C9E7;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        // TreeMap keys ascending, 0..10; empty buckets are absent.
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // s is shifted by u & 0x1F; u comes from the previous element, linking buckets along
            // the array.
            int s2 = s << (u & 0x1F);
            Integer.reverse(seed);
            int shift = s2 & 0x1F;
            Integer.rotateRight(s, shift);
            Integer.rotateRight(t, seed & 0x1F);

            for (int j = 0; j < 4; j++) {
                // The four passes add the same amount, so t grows by 4 * (seed + s2 - (s2 >>>
                // shift)).
                t += seed + s2 - (s2 >>> shift);
            }

            int m = s2 ^ ((s | s) ^ s & 0x1C5 ^ (s + t) * 495);

            for (int k = 0; k < 4; k++) {
                // Signed comparison; v enters m only in the first branch.
                if ((Integer.reverseBytes(m) ^ s) > t) {
                    m -= Integer.lowestOneBit(t) ^ s ^ (t + v) * 803;
                } else {
                    t = Integer.rotateLeft(t, m & 0x1F) + (m - k);
                }
            }

            // t is overwritten here, so its earlier value reaches this point only through m.
            t = Integer.rotateRight(s, s & 0x1F) - (m ^ s);
            s -= m << (m & 0x1F);
            u = seed + t;

            // Clearing the sign bit makes the key 0..10.
            int b = ((Integer.rotateLeft(t, 23) + u ^ s) & 0x7FFFFFFF) % 11;
            List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(b, lst);
            }
            // Stores v ^ u; XOR with the same u recovers v.
            lst.add(v ^ u);
        }

        return out;
    }

    // Single-value mix with a two-round branch.
    public int mixScalar(int a) {
        int s = seed ^ a;
        int s2 = Integer.reverse(s) ^ 0x1AB2CB89;
        int q = 447925129 - ((seed | s) ^ s & 0x287);
        int t = s2 - (s2 << (s & 0x1F));

        for (int i = 0; i < 1; i++) {
            // One pass: q = (seed - s) * t, mod 2^32.
            q = seed * t - s * t;
        }

        int expr = a * q + (t - q);
        for (int i = 2; i > 0; i--) {
            // highestOneBit(i) equals i for i = 2 and 1, so this tests expr == 0. The else branch
            // leaves expr alone, so a nonzero expr takes the else branch both times.
            if ((Integer.highestOneBit(i) ^ expr) == i) {
                expr += q - seed + q * t;
            } else {
                t ^= expr - q - (t ^ expr);
            }
        }

        // Precedence: expr ^ (rotateLeft(q, 9) - t).
        return expr ^ Integer.rotateLeft(q, 9) - t;
    }

    // Splits the text (first 64 chars) into chunks at hash-chosen boundaries.
    public String[] splitChunks(String t) {
        int s1 = seed;
        int bits = Integer.bitCount(s1);
        int s3 = 447925229;
        int s2 = bits ^ 0x1AB2CBED;

        String txt = (t == null) ? "" : t;
        int len = Math.min(txt.length(), 64);

        List<String> outList = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        // Characters are read forward, unlike the reversed chunkers above.
        for (int i = 0; i < len; i++) {
            char c = txt.charAt(i);

            s3 += Integer.rotateLeft(s3, c & 0x1F);

            // Unsigned shift then signed comparison. Once s1 is 0, the test reduces to s3 > 0.
            if (s3 >>> (s1 & 0x1F) > s1) {
                // Precedence: s3 ^ lowestOneBit(c) ^ (s1 - c).
                s3 = s3 ^ Integer.lowestOneBit(c) ^ s1 - c;
                s2 += (s1 | s2) ^ s1 & 0x328;
            } else {
                s2 ^= s3 + s2;
            }

            int h = s1 - ((s1 | s3) ^ s1 & 0x1DA);
            for (int j = 0; j < 3; j++) {
                // s3 ^ s3 is zero, so each of the three passes adds (h - s3) + (h >>> (h & 0x1F)).
                s2 = s2 + (h - s3 ^ (s3 ^ s3)) + (h >>> (h & 0x1F));
            }

            // s2 ^ s2 is zero, so s1 is 0 from the first character on.
            s1 = s2 ^ s2;

            cur.append(c);

            // & 5 tests bits 0 and 2; a chunk closes when both are zero. Since the character was
            // appended first, no chunk is empty.
            if (((Integer.rotateLeft(s3, 24) - s2 ^ s1) & 5) == 0) {
                outList.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            outList.add(cur.toString());
        }

        // Joining the returned strings gives back the first 64 characters.
        return outList.toArray(new String[outList.size()]);
    }

    // Hashes up to 32 longs (read backwards) into a long.
    public long hashLongArray(long[] arr) {
        int s1 = seed;
        int reversed = Integer.reverse(s1);
        int s3 = 447924551;
        int s2 = reversed ^ 0x1AB2C947;

        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are read from the end of the capped prefix.
            long v = arr[n - 1 - i];
            // Folds the long into an int, the same as Long.hashCode(v).
            int lo = (int) (v ^ v >>> 32);

            s2 ^= s3 + s2;
            s3 ^= s2;

            // Four passes with j = 3, 2, 1, 0. The signed test compares the wrapped product with
            // j.
            for (int j = 3; j >= 0; j--) {
                int current = seed;
                if ((s2 + current) * 469 > j) {
                    s2 = s3 * s1 ^ (Integer.highestOneBit(lo) ^ s3);
                } else {
                    s3 ^= s2 - s3 - (current ^ s2);
                }
            }

            // Left shifts by s1 & 0x1F and s3 & 0x1F; s1 collects lo here.
            s1 = (s2 << (s1 & 0x1F)) + (s1 - lo) - (s2 << (s3 & 0x1F)) - (Integer.reverseBytes(s2) ^ s3);

            int mixed = lo ^ s2;
            // Signed comparison; a negative mix always takes the first branch.
            if (mixed < 23) {
                int masked = s3 & 0x31A ^ (seed | s3);
                s3 = masked - Integer.rotateRight(masked, masked & 0x1F);
            } else {
                s2 = mixed;
            }
        }

        // High half from the mix; low half equals s3 zero-extended.
        return (long) (Integer.rotateLeft(s3, 2) + s2 ^ s1) << 32 ^ s3 & 0xFFFFFFFFL;
    }

    // Counts up to 32 trimmed strings, each suffixed with a hash-derived hex digit pair.
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int s1 = seed;
        Integer.reverseBytes(s1);

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        // LinkedHashMap keeps keys in order of their first appearance.
        Map<String, Integer> m = new LinkedHashMap<>();

        int acc = 447924392;
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // A null entry hashes as 0 and later becomes the empty string plus suffix.
            int h = (str == null) ? 0 : str.hashCode();

            Integer.reverseBytes(seed);
            int[] r = new int[4];
            int r0 = (s1 + h) * 397;
            // acc carries across entries, so the same string at two positions can get different
            // suffixes and count separately.
            acc = Integer.rotateLeft(acc, acc & 0x1F) - Integer.rotateLeft(r0, h & 0x1F);
            r[0] = seed ^ acc;
            r[1] = (s1 + s1) * 909;
            r[2] = h + acc;
            r[3] = s1 ^ r0;

            // Each pass subtracts r[k] ^ s1 ^ (seed + r0), using the r0 left by the previous pass.
            for (int k = 0; k < 4; k++) {
                r0 -= r[k] ^ s1 ^ seed + r0;
            }

            String token = arr[i];
            // The suffix is a value 0..31 in lowercase hex, one or two digits, for example 5 as
            // "5" and 26 as "1a".
            String outKey = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 26) - r0 ^ s1) & 0x1F);

            // The first occurrence of a key stores 1; each repeat stores the previous count plus
            // 1.
            Integer count = m.get(outKey);
            int c = 1;
            if (count != null) {
                c = 1 + count;
            }
            m.put(outKey, c);
        }

        return m;
    }

    // Transforms up to 32 bytes, one output byte per input byte.
    public byte[] scrambleBytesAlt(byte[] arr, int s) {
        int s2 = s ^ seed;
        int bits = Integer.bitCount(s2);
        int g = 447924469;
        int s3 = bits ^ 0x1AB2C8F5;

        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // arr[i] is a signed byte, so v = 2 * s2 + b with b in -128..127.
            int v = s2 + (arr[i] + s2);
            // Adds 2 * v to g.
            g += v + v;
            // Arithmetic shift by g & 0x1F.
            s2 = v + (v >> (g & 0x1F));
            s3 ^= (g >> (s2 & 0x1F)) - (Integer.lowestOneBit(seed) ^ g);

            for (int j = 2; j > 0; j--) {
                int current = seed;
                // Signed comparison of the wrapped sum with 14, run twice per byte.
                if (s3 + current > 14) {
                    g -= s3 * s2;
                } else {
                    s3 ^= (s2 >>> (current & 0x1F)) - (s3 ^ j);
                }
            }

            // The cast keeps the low 8 bits of the XOR.
            out[i] = (byte) (Integer.rotateLeft(g, 20) ^ s2 ^ s3);
        }

        return out;
    }

    // Produces up to 32 output values; the input values only set the length.
    public int[] scrambleArrayC(int[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 447924786;
        int u = bits ^ 0x1AB2CA32;

        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int w = s - u * s;
            for (int j = 0; j < 2; j++) {
                // u | u is u, so this XORs w with u & ~0x2D5 and then with highestOneBit(w) ^ w.
                w -= (u | u) ^ u & 0x2D5 ^ (Integer.highestOneBit(w) ^ w);
                // Arithmetic shift by seed & 0x1F.
                u -= w >> (seed & 0x1F);
            }

            t += (seed | u) ^ u & 0x167;
            Integer.lowestOneBit(u);
            for (int j = 0; j < 2; j++) {
                // Precedence: t -= seed ^ u ^ (w >> (t & 0x1F)).
                t -= seed ^ u ^ w >> (t & 0x1F);
            }

            // Precedence: (w & 0x15) ^ (seed | w).
            s = w & 0x15 ^ (seed | w);

            out[i] = Integer.rotateLeft(t, 11) ^ s ^ u;
        }

        return out;
    }

    // Copies the map with each key prefixed and suffixed by a hash-derived hex string.
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int s = seed;
        int s2 = 0x1AB2C8ED ^ Integer.bitCount(s);

        // The output keeps the iteration order of m's entries. A null map returns this empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", and the same applies to values below.
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            Integer.rotateRight(s2, seed & 0x1F);
            // h carries the key's String hashCode multiplied by s2, which changes from entry to
            // entry.
            int h = hash * s2;
            s -= (seed ^ s) + (h ^ s);
            s2 ^= ((h | s2) ^ h & 0x2D3) + (s - s2);

            for (int l = 0; l < 3; l++) {
                // For a positive seed this holds only when seed + s wraps past Integer.MAX_VALUE.
                if (seed + s < s) {
                    s2 += ((s2 | s2) ^ s2 & 0x2ED) - Integer.rotateRight(h, h & 0x1F);
                } else {
                    s += Integer.bitCount(s2) ^ h;
                }
            }

            // toHexString treats the int as unsigned, giving 1 to 8 lowercase digits. If two
            // entries build the same key, the later value replaces the earlier one but keeps the
            // first position.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(h + ((seed + s2) * 375 - (h + s2)), 9) - s2 ^ s),
                    String.valueOf(e.getValue()));
        }
        return out;
    }
}
