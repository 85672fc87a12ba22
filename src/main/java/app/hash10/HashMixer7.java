/*
 * Deterministic integer mixing routines turn strings, int, byte and double arrays, int matrices
 * and int pairs into hashes, chunk splits, bucket counts, grouped maps and running totals. Every
 * method reads the public seed field, and no method assigns seed or any other field. Apart from
 * one call into MixHasher3, each method works only on locals set from seed and fixed constants, so
 * calls share no other state and may come in any order. Each method walks its input once, updating
 * int registers (mostly state, mix and w) per element and deriving that element's output or split
 * decision before moving on. Strings are capped at 64 characters, arrays at 32 elements and
 * matrices at 16 by 16, and null inputs count as empty. The two-argument hashes offset both
 * operands by their absolute value, a mixed low byte and one, then XOR a Euclidean gcd into the
 * result.
 */
package app.hash10;

import app.hash87.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing hashes; several of them fold in a gcd of their inputs.
 * Example:
 *   long v = new app.hash10.HashMixer7().gcdHash(12, 8);
 */
public final class HashMixer7 {
    /**
     * Every method reads this as a starting value for its registers; because it is public and not
     * final, changing it changes every later result. Its low five bits, 98063 & 31 = 15, serve as
     * a shift or rotate count in many methods, e.g. gcdHash shifts a constant left by 15.
     */
    public int seed = 98063;
    public final long baseTag;

    /**
     * Field initialisers run before this body, so seed already holds 98063 here; the constructor
     * itself only fixes baseTag.
     */
    public HashMixer7() {
        baseTag = 636743152L;
    }

    /**
     * split chunks logic with deterministic state updates.
     * Example:
     *   String[] a = new app.hash10.HashMixer7().splitChunks("abc");
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 636743813;
        int w = reversed ^ 0x25f3f085;
        if (text == null) { text = ""; }
        // Only the first 64 characters are considered, and later ones are dropped from the result;
        // a null or empty text skips the loop and yields an empty array.
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // state keeps the seed value throughout this method, so earlier characters reach this
            // step only through mix and w.
            int t = mix + (Integer.lowestOneBit(seed) ^ mix);
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) w -= state - state;
            int diff = t - seed;
            int sum = state + t;
            int u = w + (diff ^ sum);
            w = u + (u - state ^ (Integer.highestOneBit(u) ^ t));
            // The & 3 mask keeps the low two bits of the two's-complement value, so sel stays in 0
            // to 3 even when the product is negative; choosing the case is the only way the
            // current character changes the registers.
            int sel = (w + c) * 379 & 3;
        switch (sel) {
                case 0:
                    t ^= w + w;
                    break;
                case 1:
                    t = (seed + state) * 97;
                    break;
                case 2:
                    w += sum;
                    break;
                default:
                    t ^= t * state + (state >> (state & 31));
                    break;
            }
            // Since t ^ t is zero, mix becomes t minus t rotated left by the low five bits of w.
            mix = t - (t ^ t ^ Integer.rotateLeft(t, w & 31));
            cur.append(c);
            // Precedence makes this ((rotl(mix,30) + w) ^ state) & 4; when bit 2 is clear the
            // chunk closes after c is appended, so each chunk has at least one character and the
            // chunks joined in order give back the first n characters.
            if (((Integer.rotateLeft(mix, 30) + w ^ state) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept; a builder is added only when it is non-empty, so the
        // result never holds an empty string.
        if (cur.length() > 0) { chunks.add(cur.toString()); }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * gcd hash logic with deterministic state updates.
     * Example:
     *   long v = new app.hash10.HashMixer7().gcdHash(12, 8);
     */
    public long gcdHash(int a, int b) {
        int[] arr = new int[4];
        // mixed is symmetric in a and b, but the later steps treat a and b differently, so
        // swapping the arguments can change the result.
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int q = 636744092;
        int w = reversed ^ 0x25f3f19c;
        // With seed 98063 the shift is 15; arr[3] is zero, so its highestOneBit term adds 0 in the
        // loop below.
        arr[0] = 636744092 << (seed & 31);
        arr[1] = Integer.bitCount(mixed) ^ 0x25f3f19c;
        arr[2] = Integer.rotateLeft(mixed, seed & 31);
        arr[3] = w - w;
        for (int i = 0; i < 4; i++) {
            w += 636744092 * mixed ^ (Integer.highestOneBit(arr[i]) ^ 0x25f3f19c);
        }
        // Zero a takes the else branch, which leaves q at its starting constant and alters w from
        // itself and mixed; any other a rotates w by a & 31 and feeds the new q back into mixed.
        if (a != 0) {
            q = 636744092 + Integer.rotateRight(w, a & 31);
            mixed += Integer.rotateLeft(q, q & 31) - (q - a);
        } else {
            w -= 636744092 * w ^ (mixed ^ a);
        }
        int state = q + ((w | q) ^ q & 0xfc);
        int zero = state - state;
        int tail = state + (mixed - seed);
        // Each operand is its absolute value as a long, plus a low byte of mixed or tail, plus
        // one, so both lie between 1 and 2147483904 even for Integer.MIN_VALUE, and the gcd loop
        // starts with ub non-zero.
        long ua = Math.abs((long) a) + (mixed & 0xff) + 1L, ub = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's gcd of the offset inputs
        while (ub != 0L) {
            // Trace with offset operands 12 and 8: (12, 8) becomes (8, 4), then (4, 0), leaving ua
            // = 4; since both start at least 1, the gcd is at least 1.
            long t = ua % ub;
            ua = ub;
            ub = t;
        }
        // + binds before ^, so the rotated tail is added to zero before the XOR with mixed; that
        // int is sign-extended when XORed into the long gcd, so a negative value sets all upper 32
        // bits.
        return ua ^ (mixed ^ Integer.rotateLeft(tail, 4) + zero);
    }

    /**
     * split reversed chunks logic with deterministic state updates.
     * Example:
     *   String[] a = new app.hash10.HashMixer7().splitReversedChunks("abc");
     */
    public String[] splitReversedChunks(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 636743185;
        int w = bits ^ 0x25f3ee11;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken backwards from the end of the first n, so chunks hold reversed
            // text: for "abc" the builder receives 'c', 'b', 'a'. With text longer than 64 the
            // walk starts at index 63, not at the real end.
            char c = text.charAt(n - 1 - i);
            int sel = w * state & 3;
        switch (sel) {
                case 0:
                    Integer.bitCount(state);
                    break;
                case 1:
                    state = (state ^ mix) + (Integer.bitCount(state) ^ w);
                    break;
                case 2:
                    w += mix >> (state & 31);
                    break;
                case 3:
                    w -= mix * state ^ mix >> (w & 31);
                    break;
                default:
                    state ^= w >>> (seed & 31);
                    break;
            }
            // Order matters: mix is taken from state before state advances, state uses the old w,
            // and w then combines the new mix and new state; reordering these lines changes every
            // later split.
            mix = state * seed;
            state += seed ^ w;
            w += mix + w + (state ^ mix);
            cur.append(c);
            // Here bit 1 of ((rotl(mix,6) + w) ^ state) decides whether the chunk ends after this
            // character.
            if (((Integer.rotateLeft(mix, 6) + w ^ state) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { chunks.add(cur.toString()); }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * mix int logic with deterministic state updates.
     * Example:
     *   int v = new app.hash10.HashMixer7().mixInt(11);
     */
    public int mixInt(int x) {
        // A new MixHasher3 is created on each call and its mixSingleAlt result for x is XORed with
        // seed; everything after depends on x only through that value.
        int state = new MixHasher3().mixSingleAlt(x) ^ seed;
        int w = Integer.reverseBytes(state) ^ 0x25f3f05d;
        // For 32-bit ints, rotating right by 29 is the same as rotating left by 3.
        state = state - Integer.rotateRight(w, 29);
        int q = 0x25f3f05d ^ ((w | state) ^ w & 0x1d4);
        // Each round replaces state with state * (1 - q) in wrapping int arithmetic and then folds
        // the new state into q, so the second round uses the updated q.
        for (int i = 0; i < 2; i++) {
            state -= state * q;
            q += (state | q) ^ state & 0xf9 ^ (state ^ q);
        }
        // Shifts bind before ^ and subtraction before ^, so this is state ^ (rotl(q,20) - (w ^ (w
        // << (state & 31)))).
        return state ^ Integer.rotateLeft(q, 20) - (w ^ w << (state & 31));
    }

    /**
     * bucket counts logic with deterministic state updates.
     * Example:
     *   int[] a = new app.hash10.HashMixer7().bucketCounts("abc");
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 636743850;
        int w = reversed ^ 0x25f3f0aa;
        if (text == null) { text = ""; }
        // At most 64 positions are counted; null or empty text returns four zeros.
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            for (int j = 0; j < 3; j++) {
                // mix - w can wrap around, so the >= 13 test is made on the wrapped int, not on
                // the true difference.
                if (mix - w >= 13) {
                    mix ^= Integer.rotateRight(state, seed & 31);
                } else {
                    w -= state * w;
                }
            }
            int t = state + ((w + mix) * 825 + (mix >>> (w & 31)));
            int u = w - (seed + w);
            state = t - Integer.rotateRight(u, t & 31);
            w = u * seed;
            for (int k = 0; k < 4; k++) {
                int adj = Integer.bitCount(seed) ^ state;
                state = state + seed ^ adj ^ (Integer.bitCount(w) ^ w);
            }
            // Clearing the sign bit with 0x7fffffff keeps % 4 within 0 to 3; a negative value
            // would otherwise give a negative index and throw ArrayIndexOutOfBoundsException.
            int lane = ((Integer.rotateLeft(mix, 21) - w ^ state) & 0x7fffffff) % 4;
            // Each position adds a weight of 1 to 4 from the low two bits of w, e.g. w & 3 == 2
            // adds 3, so the four totals sum to between n and 4n.
            buckets[lane] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * chunk list logic with deterministic state updates.
     * Example:
     *   List<String> a = new app.hash10.HashMixer7().chunkList("abc");
     */
    public List<String> chunkList(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 636744002;
        int w = reversed ^ 0x25f3f142;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // sel is the low two bits of mix rotated left by w & 31, so it stays within 0 to 3.
            int sel = Integer.rotateLeft(mix, w & 31) & 3;
        switch (sel) {
                case 0:
                    w += state >>> (mix & 31);
                    break;
                case 1:
                    state ^= (w + mix) * 639 - (mix + mix) * 139;
                    break;
                case 2:
                    state ^= Integer.lowestOneBit(mix) ^ w ^ w - seed;
                    break;
                default:
                    mix = w + state;
                    break;
            }
            w += state - state ^ (Integer.bitCount(state) ^ w);
            // state is rebuilt from mix, the character code and w, so the character at this
            // position steers the next sel and the split test.
            state = mix - c + (w >>> (w & 31));
            // This parses as (mix + (((state | c) ^ (state & 0x2d8)) - (state ^ w))) XORed with
            // (rotr(w, seed & 31) + (w + c) * 203), since + and - bind before ^.
            mix = mix + (((state | c) ^ state & 0x2d8) - (state ^ w))
                    ^ Integer.rotateRight(w, seed & 31) + (w + c) * 203;
            cur.append(c);
            // A clear bit 1 of rotl(mix,17) ^ state ^ w ends the chunk after c; the builder is
            // replaced rather than cleared, so strings already added stay as they are.
            if (((Integer.rotateLeft(mix, 17) ^ state ^ w) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { chunks.add(cur.toString()); }
        // Unlike splitChunks, the working ArrayList is returned directly instead of being copied
        // into an array, so the caller receives a modifiable list.
        return chunks;
    }

    /**
     * split hashed logic with deterministic state updates.
     * Example:
     *   String[] a = new app.hash10.HashMixer7().splitHashed("abc");
     */
    public String[] splitHashed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 636743227;
        int w = reversed ^ 0x25f3ee3b;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n characters from last to first, as splitReversedChunks does.
            char c = text.charAt(n - 1 - i);
            // highestOneBit of a char is its top set bit as a power of two, e.g. 'a' (97) gives 64
            // and the NUL character gives 0.
            int h = state + (Integer.highestOneBit(c) ^ mix);
            // When XORing in seed's bit count lowers h in a signed comparison, h is reset to zero
            // because both differences cancel; otherwise h is kept and w is advanced instead.
            if ((Integer.bitCount(seed) ^ h) < h) {
                h = w - w - (mix ^ mix);
            } else {
                w -= (h + mix) * 695 + (w - mix);
            }
            // shift is the character's low five bits, e.g. 'a' gives 1; it drives both the rotate
            // of w here and the rotate of state into mix below.
            int shift = c & 31;
            int t = (mix >> (w & 31)) - Integer.rotateRight(w, shift);
            state = h - (Integer.rotateRight(mix, mix & 31) ^ (h ^ mix));
            // t - t is zero, so w becomes the negation of ((mix | c) ^ (mix & 0x3a2)).
            w = t - t - ((mix | c) ^ mix & 0x3a2);
            mix ^= Integer.rotateLeft(state, shift);
            // Case choice depends on seed's bit reversal and the new w; the two-bit mask lands in
            // one of the four listed cases.
            int sel = (Integer.reverse(seed) ^ w) & 3;
        switch (sel) {
                case 0:
                    w = w + state - (w - mix) ^ w;
                    break;
                case 1:
                    w = (state + state) * 875;
                    break;
                case 2:
                    state = (state + seed) * 279;
                    break;
                default:
                    state += mix + w;
                    break;
            }
            cur.append(c);
            // A clear bit 2 of ((rotl(mix,5) + w) ^ state) ends the current chunk after c.
            if (((Integer.rotateLeft(mix, 5) + w ^ state) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { chunks.add(cur.toString()); }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * scramble logic with deterministic state updates.
     * Example:
     *   int v = new app.hash10.HashMixer7().scramble(11);
     */
    public int scramble(int x) {
        // x enters the computation only here, through w; the loop and tail spread it further via q
        // and state.
        int w = seed ^ x;
        int q = (Integer.bitCount(w) ^ 0x25f3ee0a) - (w - w);
        int state = 636743178 - ((w | 0x25f3ee0a) ^ w & 0xe9);
        // state does not change inside the loop, so each round sets q to state shifted right by
        // the previous q's low five bits and adds a term built from that q into w.
        for (int i = 0; i < 3; i++) {
            q = state >>> (q & 31);
            w += (Integer.reverseBytes(q) ^ state) - (state << (w & 31));
        }
        int t = q + ((state | seed) ^ state & 0x2f9);
        int u = state ^ (seed + t) * 847;
        // u - (u - t) equals t in wrapping arithmetic, so the return value is w ^ (rotl(t, 8) +
        // t).
        return w ^ Integer.rotateLeft(u - (u - t), 8) + t;
    }

    /**
     * transform ints logic with deterministic state updates.
     * Example:
     *   int[] a = new app.hash10.HashMixer7().transformInts(new int[]{1, 2, 3});
     */
    public int[] transformInts(int[] a) {
        int state = seed;
        int w = 0x25f3ef79 ^ Integer.reverseBytes(state);
        // At most 32 elements are produced; a null array gives an empty result.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int mask = state | w;
            int sq = state * state ^ (state & 0x107 ^ mask);
            int next = state ^ (mask ^ state & 0x9c) + (seed ^ w);
            int q = sq - ((sq | w) ^ sq & 0x156);
            int k = 3;
            // The do-while tests --k > 0 after each body, so it runs for k = 3, 2 and 1: three
            // passes, each adding k into q.
            do {
                w ^= w + q;
                q += w + k;
            } while (--k > 0);
            w += seed * q;
            // The new state comes from next, which was computed from the registers before the
            // inner loop changed w.
            state = next + ((Integer.lowestOneBit(next) ^ next) + (Integer.bitCount(next) ^ next));
            // state and w carry forward into the next element, while q is rebuilt from them at its
            // start.
            out[i] = Integer.rotateLeft(q, 29) ^ state ^ w;
        }
        return out;
    }

    /**
     * hash longs logic with deterministic state updates.
     * Example:
     *   List<Long> a = new app.hash10.HashMixer7().hashLongs(11);
     */
    public List<Long> hashLongs(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int mix = 636743901;
        int w = reversed ^ 0x25f3f0dd;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0 to 64, so a negative n gives an empty list and n = 100 gives
        // 64 values, though n itself still seeds state.
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // t counts down from steps - 1 to 0 and feeds both w and the shift count in the inner
            // loop.
            int t = steps - 1 - i;
            state -= Integer.highestOneBit(w) ^ state;
            int sel = (w + state) * 351 & 3;
        // Values 2 and 3 of sel both fall to the default case.
        switch (sel) {
                case 0:
                    mix ^= Integer.lowestOneBit(seed);
                    break;
                case 1:
                    state ^= (seed ^ w) - (w ^ state);
                    break;
                default:
                    mix -= Integer.reverseBytes(mix) ^ mix;
                    break;
            }
            w -= mix - t;
            for (int j = 3; j >= 0; j--) {
                // Signed comparison of mix shifted left by j (3 down to 0) against j; each of the
                // four passes either subtracts an arithmetic shift of mix from w or adds a mix and
                // state term.
                if (mix << (j & 31) <= j) {
                    w -= mix >> (t & 31);
                } else {
                    w += mix >>> (state & 31) ^ state + state;
                }
            }
            mix -= state * w;
            // Packs two ints into one long: the high half is ((rotl(mix,28) - w) ^ state) shifted
            // left 32, and the low half is mix masked with 0xffffffffL so its sign does not spill
            // upward; e.g. mix = -1 contributes 0x00000000ffffffff.
            out.add((long) (Integer.rotateLeft(mix, 28) - w ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * pair hash logic with deterministic state updates.
     * Example:
     *   long v = new app.hash10.HashMixer7().pairHash(3, 4);
     */
    public long pairHash(int a, int b) {
        // The two XORs with the same constant cancel, so w is the bit count of a ^ b ^ seed XORed
        // with a.
        int w = Integer.bitCount(a ^ b ^ seed) ^ 0x25f3f1a4 ^ (0x25f3f1a4 ^ a);
        // sel is the low two bits of the constant shifted right by a & 31; seed + w is subtracted
        // from w only when sel is 2 or 3.
        int sel = 636744100 >>> (a & 31) & 3;
        if (sel != 0 && sel != 1) {
            w -= seed + w;
        }
        // q depends on no input, so every call starts from the same q; the inputs reach ctx only
        // through the shift count w & 31.
        int q = Integer.reverse(636744100) ^ 0x25f3f1a4;
        int ctx = 636744100 + (q >> (w & 31));
        int t = q + ((ctx | q) ^ ctx & 0x125);
        // Offsets mirror gcdHash: a gets the low byte of t and b the low byte of ctx, each plus
        // one, so both operands are at least 1.
        long ua = Math.abs((long) a) + (t & 0xff) + 1L, ub = Math.abs((long) b) + (ctx & 0xff) + 1L;
        while (ub != 0L) {
            long r = ua % ub;
            ua = ub;
            ub = r;
        }
        // The gcd is XORed with an int that is sign-extended to 64 bits, so a negative mix sets
        // the upper half.
        return ua ^ (w ^ (Integer.rotateLeft(ctx, 7) ^ t));
    }

    /**
     * scale doubles logic with deterministic state updates.
     * Example:
     *   double[] a = new app.hash10.HashMixer7().scaleDoubles(new double[]{1.0, 2.0});
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 636744070;
        int w = reversed ^ 0x25f3f186;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double x = a[i];
            // The long bit pattern is cast to int, keeping only its low 32 bits; for 1.0
            // (0x3ff0000000000000) and 2.0 these are all zero.
            int bits = (int) Double.doubleToLongBits(x);
            int t = mix + (Integer.lowestOneBit(mix) ^ w);
            // If the byte-reversed low bits XOR w reach 10 in a signed comparison, t is rebuilt
            // from w and bits; otherwise t keeps its mix-based value.
            if ((Integer.reverseBytes(bits) ^ w) >= 10) {
                t = (w | bits) ^ w & 0x1a2;
            } else {
                w -= w ^ w;
            }
            int shift = w & 31;
            int s = t ^ Integer.rotateLeft(state, shift);
            state ^= (bits ^ state) - (s << shift);
            // The loop body runs exactly once per element.
            for (int j = 0; j < 1; j++) {
                w = Integer.rotateLeft(w, w & 31);
                s += state ^ state ^ s - seed;
            }
            mix = s + (w - s + state * state);
            // The factor is (((rotl(mix,23) - w) ^ state) & 0x7f) + 1, so 1 to 128, and the
            // divisor is |w| + 1 in double arithmetic, so at least 1 with no Integer.MIN_VALUE
            // overflow; e.g. factor 4 and w = -3 turn 2.0 into 2.0 * 4 / 4 = 2.0. Sign, zero, NaN
            // and infinity of x carry through.
            out[i] = x * (((Integer.rotateLeft(mix, 23) - w ^ state) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte, with x and seed mixed into the starting
     * state; a null array yields an empty array.
     */
    public byte[] mixBytes(byte[] a, int x) {
        int state = x ^ seed;
        int bits = Integer.bitCount(state);
        int mix = 636743621;
        int w = bits ^ 0x25f3efc5;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so 0x80 arrives in v as -128.
            int v = a[i];
            w = w - v + (((mix | state) ^ mix & 0x10c) - (mix + v));
            int sel = mix + mix & 3;
        switch (sel) {
                case 0:
                    mix -= w >> (state & 31);
                    break;
                case 1:
                    state += w - w;
                    break;
                default:
                    state ^= mix ^ w;
                    break;
            }
            int t = ((state | w) ^ state & 0x56) + mix * mix;
            // t | t is t, so the subtracted term is t ^ (t & 0x126) ^ ((v + state) * 677); the
            // byte value v enters mix here as well as through w above.
            mix = t - ((t | t) ^ t & 0x126 ^ (v + state) * 677);
            // An arithmetic shift by mix's low five bits, then a signed comparison with w, picks
            // between resetting state from seed + mix and remixing mix.
            if (mix >> (mix & 31) <= w) {
                state = seed + mix;
            } else {
                mix = mix + state ^ mix - seed;
            }
            // The byte cast keeps only the low 8 bits of the mixed 32-bit value.
            out[i] = (byte) (Integer.rotateLeft(mix, 3) ^ state ^ w);
        }
        return out;
    }

    /**
     * group by bucket 14 logic with deterministic state updates.
     * Example:
     *   Map<Integer, List<Integer>> a = new app.hash10.HashMixer7().groupByBucket14(new int[]{1, 2, 3});
     */
    public Map<Integer, List<Integer>> groupByBucket14(int[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 636744147;
        int w = swapped ^ 0x25f3f1d3;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // TreeMap keeps group keys in ascending numeric order; only groups that receive an element
        // appear, each with a non-empty list.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t = mix + ((seed + w) * 345 ^ w * mix);
            int shift = state & 31;
            // The unsigned shift gives a non-negative left side, but the comparison with t is
            // signed.
            if (state >>> shift > t) {
                w ^= t + x;
            } else {
                t = Integer.rotateRight(w, shift);
            }
            int u = state - (t + x) * 499;
            int sum = t + w;
            mix = sum - sum * 663;
            state = u ^ (Integer.rotateRight(u, w & 31) ^ w - w);
            w ^= w;
            int sel = w * state & 3;
        switch (sel) {
                case 0:
                    state += (seed + state) * 827;
                    break;
                case 1:
                    w -= (w ^ state) - state * x;
                    break;
                case 2:
                    state += Integer.rotateLeft(state, w & 31) ^ (Integer.highestOneBit(x) ^ state);
                    break;
                default:
                    mix -= ((state | state) ^ state & 0x383) + ((mix | mix) ^ mix & 0x2de);
                    break;
            }
            // Clearing the sign bit before % 14 keeps the key within 0 to 13.
            int group = ((Integer.rotateLeft(mix, 15) - w ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = groups.get(group);
            // A group's list is created on first use and appended to afterwards, so elements keep
            // their input order within each group.
            if (bucket == null) { bucket = new ArrayList<>(); groups.put(group, bucket); }
            // The stored value is the element XORed with the current w, not the element itself.
            bucket.add(x ^ w);
        }
        return groups;
    }

    /**
     * sort ints logic with deterministic state updates.
     * Example:
     *   int[] a = new app.hash10.HashMixer7().sortInts(new int[]{1, 2, 3}, true);
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 636743717;
        int w = reversed ^ 0x25f3f025;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // Each input x is mixed into t here and into w in the loop below; the sorted output
            // holds these hash values, not the inputs.
            int t = mix - (((w | state) ^ w & 0xea) + (state + x));
            for (int j = 0; j < 3; j++) {
                w = Integer.rotateLeft(w, seed & 31) - (Integer.bitCount(state) ^ state);
                state = (state + state) * 631 - (w << (seed & 31));
            }
            state = (state + seed) * 777;
            mix = t ^ (state + state ^ seed + t);
            for (int j = 0; j < 4; j++) {
                w = (mix + mix) * 117 + (state - x);
                mix = (mix >>> (mix & 31)) + (seed ^ w);
            }
            out[i] = Integer.rotateLeft(mix, 23) + w ^ state;
        }
        // Insertion sort of the hashed values, cheap since n is at most 32. Ascending trace on [5,
        // 3, 4]: i = 1 shifts 5 right giving [3, 5, 4]; i = 2 shifts 5 right and drops 4 in,
        // giving [3, 4, 5].
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // The comparisons are strict, so equal values never move past each other; descending
            // flips the test so larger values move left.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of s together with x and seed into one int; for null or empty s
     * the loop is skipped and the result comes from the starting registers alone.
     */
    public int hashString(String s, int x) {
        int state = x ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 636743908;
        int w = reversed ^ 0x25f3f0e4;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Each pass recomputes state from w and j alone, so the value kept is the one for
                // j = 1.
                state = w + w ^ ((w | j) ^ w & 0x20d);
            }
            mix = state << (w & 31) ^ Integer.rotateRight(state, state & 31);
            int sel = (w + state) * 529 & 3;
        switch (sel) {
                case 0:
                    mix = mix * mix - (Integer.highestOneBit(w) ^ mix) ^ mix;
                    break;
                case 1:
                    // This case is where the character c enters the hash, through its bit count;
                    // cases 0, 2 and 3 do not read c.
                    mix += state ^ Integer.bitCount(c);
                    break;
                case 2:
                case 3:
                    break;
                default:
                    mix += state ^ Integer.highestOneBit(state);
                    break;
            }
            int t = w - (w + mix) * 211;
            // state and mix are both rebuilt from w at the top of the loop, so w is what carries
            // this character's effect into the next step.
            state = seed ^ mix;
            w = t ^ (mix ^ state) + state * mix;
        }
        return Integer.rotateLeft(mix, 15) ^ state ^ w;
    }

    /**
     * Counts how often each adjusted key occurs among up to 32 strings; a null array gives an
     * empty map.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 636743593;
        int w = bits ^ 0x25f3efa9;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            // A null element hashes as 0 and contributes the empty string as its key base.
            int h = (s == null) ? 0 : s.hashCode();
            for (int j = 0; j < 4; j++) {
                if (((state | w) ^ state & 0x2e2) > state) {
                    mix -= w * w - (mix - w);
                } else {
                    state = (Integer.lowestOneBit(seed) ^ mix) - (state - j);
                }
            }
            int r = Integer.reverse(h) ^ mix;
            int t = mix ^ mix - h - (r >>> (mix & 31));
            w = r ^ (Integer.reverse(state) ^ t);
            mix = t - (seed + t) * 925;
            // The key is the trimmed string plus the hex form of a value from 0 to 31, e.g. 26
            // gives "1a"; "a " and "a" share the base "a" but can get different suffixes.
            String key = (a[i] == null ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 6) + w ^ state) & 31);
            Integer prev = counts.get(key);
            // LinkedHashMap keeps keys in first-seen order; a repeated key increments its count
            // instead of adding an entry.
            counts.put(key, 1 + (prev == null ? 0 : prev));
        }
        return counts;
    }

    /**
     * Copies each entry into a new map whose key is prefix, original key and a hex tag from the
     * registers, and whose value is the original value as a string.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 636743198;
        int w = reversed ^ 0x25f3ee1e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty result, and a null prefix is treated as empty.
        if (in == null) { return out; }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so it hashes as that text; values are
            // converted the same way.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int chunk = state ^ ((mix | state) ^ mix & 0x14a) + (state + w);
            int shift = h & 31;
            mix ^= w - (mix - chunk) + chunk + Integer.rotateLeft(mix, shift);
            int t = mix ^ h;
            // Signed comparison; the first branch rebuilds chunk, the second changes t, and both
            // results feed w and state below.
            if ((Integer.highestOneBit(seed) ^ mix) <= chunk) {
                chunk = chunk - (((mix | chunk) ^ mix & 0x2d0) - (chunk ^ chunk)) - (Integer.rotateLeft(mix, mix & 31) + (t + mix));
            } else {
                t += t - seed - (mix + t);
            }
            int u = chunk + (mix - mix);
            // Rotating by 0 leaves t unchanged, so w = t - (mix - seed - t).
            w = t - (mix - seed - Integer.rotateRight(t, 0));
            state = u - ((u >> shift) + (mix >>> (w & 31)));
            // The tag is the unsigned hex of an int, 1 to 8 digits; if two entries build the same
            // key the later put replaces the earlier, so the result can have fewer entries than
            // in. Order follows in's entry iteration.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 21) ^ state ^ w), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * group by bucket 13 logic with deterministic state updates.
     * Example:
     *   Map<Integer, List<Integer>> a = new app.hash10.HashMixer7().groupByBucket13(new int[]{1, 2, 3});
     */
    public Map<Integer, List<Integer>> groupByBucket13(int[] a) {
        int state = seed;
        int w = Integer.reverseBytes(state) ^ 0x25f3ee08;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are visited from the last of the first n back to the first.
            int x = a[n - 1 - i];
            int chunk = w + (0x8df5c5f8 ^ w);
            int t = chunk + (state ^ chunk);
            state += 636743176 * x - Integer.rotateRight(t, t & 31);
            Integer.reverse(seed);
            for (int j = 0; j < 3; j++) {}
            // w is reset to the same constant for every element and put through two fixed rounds,
            // so it holds the same value at the grouping step each time and elements differ
            // through state alone.
            w = 636742656;
            for (int j = 0; j < 2; j++) {
                int u = w ^ (0x25f3ee08 ^ w);
                w = u + 636743176 * u;
            }
            // The key is ((rotl(constant,24) - w) ^ state) with the sign bit cleared, modulo 13,
            // so 0 to 12; LinkedHashMap lists groups in the order they are first hit.
            int group = ((Integer.rotateLeft(636743176, 24) - w ^ state) & 0x7fffffff) % 13;
            List<Integer> bucket = groups.get(group);
            if (bucket == null) { bucket = new ArrayList<>(); groups.put(group, bucket); }
            bucket.add(x ^ w);
        }
        return groups;
    }

    public long[] cumulativeLongs(int[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 636743167;
        int w = swapped ^ 0x25f3edff;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long bucket = 0L;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // The element's low five bits set the rotate for state here and for w in the default
            // case below.
            int shift = x & 31;
            int t = state ^ Integer.rotateLeft(state, shift);
            w -= w & 0x3d9 ^ (w | mix) ^ Integer.rotateLeft(mix, mix & 31);
            int u = t + (mix - seed - (t - x));
            // Two rounds; the second uses the mix produced by the first.
            for (int j = 0; j < 2; j++) {
                u ^= mix ^ u ^ u * u;
                mix = u + w + (u - w);
            }
            state = mix + w - (mix ^ w);
            int sel = Integer.rotateRight(w, state & 31) & 3;
        switch (sel) {
                case 0:
                    mix += (seed | state) ^ state & 0x89 ^ (state ^ seed);
                    break;
                case 1:
                    mix -= (state + mix) * 399;
                    break;
                default:
                    mix ^= Integer.rotateLeft(w, shift);
                    break;
            }
            // Each step builds a packed long as hashLongs does and adds it to a running total that
            // wraps on overflow, so out[i] is the wrapped sum of the first i + 1 packed values.
            bucket += (long) (Integer.rotateLeft(mix, 22) ^ state ^ w) << 32 ^ mix & 0xffffffffL;
            out[i] = bucket;
        }
        return out;
    }

    /**
     * Returns the largest index among the first 32 elements whose mixed value equals t, or -1 if
     * none does or the array is null or empty.
     */
    public int lastMatchIndex(int[] a, int t) {
        // t enters the registers through w, built from the byte-swapped seed ^ t; state itself is
        // overwritten in the first inner loop.
        int state = seed ^ t;
        int swapped = Integer.reverseBytes(state);
        int mix = 636743974;
        int w = swapped ^ 0x25f3f126;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            for (int j = 0; j < 4; j++) {
                Integer.bitCount(seed);
                // Each pass recomputes state from mix, w and j, so it ends holding the j = 3
                // value.
                state = Integer.rotateLeft(mix, seed & 31) - (w + j);
            }
            mix = (mix ^ (x + w) * 307 - Integer.rotateLeft(w, seed & 31)) + (w + state + ((w | state) ^ w & 0x165))
                    ^ Integer.reverse(w) ^ seed + w;
            state ^= (w | mix) ^ w & 0x35f;
            // Later matches overwrite best, which makes the result the last match; the comparison
            // is against the mixed value, not against the element x.
            if ((Integer.rotateLeft(mix, 19) ^ state ^ w) == t) { best = i; }
        }
        return best;
    }

    /**
     * Same key-counting scheme as countStrings, with different register updates choosing each one-
     * or two-digit hex suffix.
     */
    public Map<String, Integer> countHexKeys(String[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 636743637;
        int w = swapped ^ 0x25f3efd5;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            // A null element uses hash 0 and is counted under the empty base string.
            int h = (s == null) ? 0 : s.hashCode();
            int shift = state & 31;
            int v = w + (mix << shift);
            int u = mix << (mix & 31);
            mix = mix + (u + (v + seed)) ^ (state + v) * 843 + (Integer.reverseBytes(seed) ^ state);
            // Signed test of mix ^ h against v; the string's hash reaches the registers only
            // through this test and the shift h & 31 below.
            if ((mix ^ h) <= v) {
                int t = state - Integer.rotateLeft(v, shift);
                state = t & 0x353 ^ (t | v) ^ v >> (h & 31);
            } else {
                mix -= Integer.reverse(mix) ^ state;
            }
            w = v - (seed + v ^ mix * seed);
            String key = (a[i] == null ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 1) + w ^ state) & 31);
            Integer prev = counts.get(key);
            // LinkedHashMap keeps first-seen order; repeats increment the stored count.
            counts.put(key, 1 + (prev == null ? 0 : prev));
        }
        return counts;
    }

    /**
     * group by bucket 5 logic with deterministic state updates.
     * Example:
     *   Map<Integer, List<Integer>> a = new app.hash10.HashMixer7().groupByBucket5(new int[]{1, 2, 3});
     */
    public Map<Integer, List<Integer>> groupByBucket5(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 636743415;
        int w = reversed ^ 0x25f3eef7;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Visits elements from last to first.
            int x = a[n - 1 - i];
            int t = w - (((seed | w) ^ w & 0x1cb) - Integer.rotateRight(w, state & 31));
            mix = (mix + mix) * 353;
            int chunk = t ^ seed * t - ((t | mix) ^ t & 0xe4);
            // If rotating chunk right by mix's low bits gives a value not above mix, chunk becomes
            // twice the square of u; otherwise mix absorbs the byte-reversed element.
            if (Integer.rotateRight(chunk, mix & 31) <= mix) {
                int u = chunk + ((state ^ x) - (Integer.reverse(seed) ^ chunk));
                int sq = u * u;
                chunk = sq + sq;
            } else {
                mix ^= (Integer.reverseBytes(x) ^ state) - Integer.rotateRight(state, seed & 31);
            }
            w = chunk + (chunk ^ mix);
            // The sign bit is cleared and % 5 gives keys 0 to 4, listed in first-hit order.
            int group = ((Integer.rotateLeft(mix, 2) ^ state ^ w) & 0x7fffffff) % 5;
            List<Integer> bucket = groups.get(group);
            if (bucket == null) { bucket = new ArrayList<>(); groups.put(group, bucket); }
            bucket.add(x ^ w);
        }
        return groups;
    }

    /**
     * pair mix logic with deterministic state updates.
     * Example:
     *   long v = new app.hash10.HashMixer7().pairMix(3, 4);
     */
    public long pairMix(int a, int b) {
        // Like pairHash, but a also enters ctx through its byte reversal, while b enters only
        // through mixed and the gcd.
        int mixed = a ^ b ^ seed;
        int w = Integer.bitCount(mixed) ^ 0x25f3f008;
        int ctx = 636743688 + (Integer.lowestOneBit(636743688) ^ mixed)
                - ((Integer.bitCount(w) ^ mixed) - (Integer.reverseBytes(a) ^ w));
        int state = seed;
        int q = mixed - (mixed + state + ((ctx | w) ^ ctx & 0x1d3));
        int t = (q + (w + state + q * w) ^ ((w | w) ^ w & 0xd3)) - (Integer.bitCount(state) ^ ctx);
        int u = w ^ Integer.rotateLeft(t, seed & 31) + t * ctx;
        // Both operands are at least 1 after offsetting by the low bytes of t and ctx plus one, so
        // the gcd loop always ends with a positive ua.
        long ua = Math.abs((long) a) + (t & 0xff) + 1L, ub = Math.abs((long) b) + (ctx & 0xff) + 1L;
        while (ub != 0L) {
            long r = ua % ub;
            ua = ub;
            ub = r;
        }
        // + binds before ^, so rotl(ctx,22) + u is computed first; the int is then sign-extended
        // into the long XOR.
        return ua ^ (t ^ Integer.rotateLeft(ctx, 22) + u);
    }

    /**
     * Produces one mixed int per position for up to 32 positions; a null array gives an empty
     * result.
     */
    public int[] mixInts(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 636744049;
        int w = reversed ^ 0x25f3f171;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // Four rounds; each reads the state and mix left by the previous round and by the
            // previous element.
            for (int j = 0; j < 4; j++) {
                state ^= state - mix + Integer.rotateRight(w, state & 31);
                mix -= Integer.rotateLeft(w, seed & 31) ^ (w ^ w);
            }
            int t = w ^ (Integer.bitCount(w) ^ mix ^ ((w | w) ^ w & 0x22c));
            mix ^= mix + state;
            w = t + (state + t) * 537;
            // The output is (rotl(mix,3) + w) ^ state after this position's updates.
            out[i] = Integer.rotateLeft(mix, 3) + w ^ state;
        }
        return out;
    }

    public List<String> chunkStrings(String s) {
        int state = seed;
        int mix = 0x25f3eed6 ^ Integer.bitCount(state);
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The character's low five bits give the shift used for q and, in the first branch,
            // for t.
            int shift = c & 31;
            int q = (mix >>> shift) - (state + state);
            int t;
            // mix | mix is mix, so the test compares mix with its 0x2b7 bits cleared; it holds
            // only when mix has none of those bits set.
            if (((mix | mix) ^ mix & 0x2b7) == mix) {
                t = mix - ((state ^ mix) - Integer.rotateLeft(q, shift));
                q ^= Integer.rotateRight(state, q & 31) + (t >>> shift);
            } else {
                // mix - mix is zero, so t is simply mix here.
                t = mix ^ mix - mix;
            }
            int dbl = q + q;
            int u = (q ^ c) - (t ^ t);
            mix = seed * u ^ u;
            state = dbl - dbl;
            cur.append(c);
            // A chunk ends when the low two bits of ((rotl(q,28) - mix) ^ state) are both zero.
            if (((Integer.rotateLeft(q, 28) - mix ^ state) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { chunks.add(cur.toString()); }
        return chunks;
    }

    /**
     * hash matrix logic with deterministic state updates.
     * Example:
     *   long v = new app.hash10.HashMixer7().hashMatrix(new int[][]{{1, 0}, {0, 1}});
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 636743585;
        int w = swapped ^ 0x25f3efa1;
        // Up to 16 rows and 16 columns per row are hashed; null rows are skipped and rows may
        // differ in length.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) { continue; }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // The body runs once per cell.
                for (int i = 0; i < 1; i++) {
                    int t = mix ^ Integer.reverse(mix);
                    mix = t - (state + seed);
                    w -= seed ^ mix;
                }
                state -= (mix + mix) * 979 ^ mix - state;
                int u = mix - (mix >>> (seed & 31));
                mix = u - (Integer.rotateRight(state, w & 31) - (u << (u & 31)));
                // The cell value enters the hash only here, through w.
                w += v + state + (state + mix) * 939;
            }
        }
        // Packs the final registers into a long as the other 64-bit outputs do; a null or empty
        // matrix yields the value of the starting registers.
        return (long) (Integer.rotateLeft(mix, 13) + w ^ state) << 32 ^ mix & 0xffffffffL;
    }

    public long[] cumulativeHashes(int[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 636743230;
        int w = swapped ^ 0x25f3ee3e;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long bucket = 0L;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int shift = state & 31;
            w += (w << shift) + (state + w);
            int rot = Integer.rotateRight(mix, shift);
            state -= rot - ((state | seed) ^ state & 0x1de);
            int q = (Integer.highestOneBit(seed) ^ w) + Integer.rotateRight(state, mix & 31);
            for (int j = 0; j < 4; j++) {
                // With seed 98063 the shift is 15, so q >>> 15 differs from q unless q is 0, and
                // the first branch runs for any non-zero q.
                if (q >>> (seed & 31) != q) {
                    w = (state | state) ^ state & 0x155 ^ seed * state;
                } else {
                    q ^= w - q;
                }
            }
            // Shifting left by state's low five bits leaves that many low bits of mix zero.
            mix = q << (state & 31);
            // Unlike cumulativeLongs this folds with XOR, so out[i] is the XOR of the first i + 1
            // packed values and cannot overflow.
            bucket ^= (long) (Integer.rotateLeft(mix, 15) ^ state ^ w) << 32 ^ mix & 0xffffffffL;
            out[i] = bucket;
        }
        return out;
    }

    /**
     * group by bucket 3 logic with deterministic state updates.
     * Example:
     *   Map<Integer, List<Integer>> a = new app.hash10.HashMixer7().groupByBucket3(new int[]{1, 2, 3});
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 636743456;
        int w = bits ^ 0x25f3ef20;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are visited from last to first.
            int x = a[n - 1 - i];
            for (int j = 2; j > 0; j--) {
                // Rotating by state & 31 leaves state unchanged when the count is 0 or the bits
                // repeat with that period, e.g. 0 or -1; then mix grows, otherwise it shrinks.
                if (Integer.rotateRight(state, state & 31) == state) {
                    mix += w * seed + (state - seed);
                } else {
                    mix -= ((mix | mix) ^ mix & 0x36e) + state * j;
                }
            }
            w += w ^ w;
            int t = mix ^ state - mix;
            mix = t + (w - t + Integer.rotateRight(state, t & 31));
            // Keys fall in 0 to 2 and TreeMap lists them in ascending order.
            int group = ((Integer.rotateLeft(mix, 11) + w ^ state) & 0x7fffffff) % 3;
            List<Integer> bucket = groups.get(group);
            if (bucket == null) { bucket = new ArrayList<>(); groups.put(group, bucket); }
            bucket.add(x ^ w);
        }
        return groups;
    }

    public long[] hashLongsFromInts(int[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 636744126;
        int w = swapped ^ 0x25f3f1be;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long bucket = 0L;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // state is multiplied by w and XORed with a rotation of mix; w starts from seed's byte
            // swap.
            state = state * w ^ Integer.rotateRight(mix, mix & 31);
            int t = mix ^ w + state;
            w ^= seed + w;
            // Four rounds, each subtracting from t the shift of state by t's low bits minus state
            // squared.
            for (int j = 0; j < 4; j++) {
                t -= (state << (t & 31)) - state * state;
            }
            mix = t + ((state ^ w) + Integer.rotateRight(w, seed & 31));
            // Same running-sum packing as cumulativeLongs, wrapping on overflow.
            bucket += (long) (Integer.rotateLeft(mix, 11) + w ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = bucket;
        }
        return out;
    }

    /**
     * group by bucket 11 logic with deterministic state updates.
     * Example:
     *   Map<Integer, List<Integer>> a = new app.hash10.HashMixer7().groupByBucket11(new int[]{1, 2, 3});
     */
    public Map<Integer, List<Integer>> groupByBucket11(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 636743549;
        // w is set only here and not reassigned in the loop, so every stored value is the element
        // XORed with this one w.
        int w = reversed ^ 0x25f3ef7d;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = a[n - 1 - i];
            int t = mix ^ (Integer.highestOneBit(mix) ^ mix) + (mix >> (mix & 31));
            int u = t + ((state << (seed & 31)) - (seed ^ state));
            for (int j = 0; j < 2; j++) {
                // Two left shifts by w & 31 in a row; bits pushed past bit 31 are lost, and a
                // count of 0 leaves state unchanged.
                state <<= w & 31;
            }
            mix = u + (((seed | state) ^ state & 0x5f) + (state + x));
            // Rotating left by 31 equals rotating right by 1; keys land in 0 to 10.
            int group = ((Integer.rotateLeft(mix, 31) - w ^ state) & 0x7fffffff) % 11;
            List<Integer> bucket = groups.get(group);
            if (bucket == null) { bucket = new ArrayList<>(); groups.put(group, bucket); }
            bucket.add(x ^ w);
        }
        return groups;
    }

    public int[] shiftInts(int[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 636744028;
        int w = bits ^ 0x25f3f15c;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // mix >> (mix & 31) equals mix when the count is 0 or mix is 0 or -1; otherwise the
            // first branch updates w and state.
            if (mix >> (mix & 31) != mix) {
                w = w - w - (Integer.bitCount(state) ^ state);
                state -= Integer.lowestOneBit(x) ^ w;
            } else {
                mix = (Integer.reverse(state) ^ mix) - ((mix | state) ^ state & 0x247);
            }
            // The element's low five bits choose the left shift of w, and x also multiplies w, so
            // x reaches mix directly.
            mix = mix + (w << (x & 31)) + w * x;
            w ^= x + state - Integer.rotateLeft(state, w & 31);
            out[i] = Integer.rotateLeft(mix, 2) ^ state ^ w;
        }
        return out;
    }

    /**
     * group by bucket 10 logic with deterministic state updates.
     * Example:
     *   Map<Integer, List<Integer>> a = new app.hash10.HashMixer7().groupByBucket10(new int[]{1, 2, 3});
     */
    public Map<Integer, List<Integer>> groupByBucket10(int[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 636744083;
        int w = swapped ^ 0x25f3f193;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t = w - (state * x - Integer.rotateRight(mix, state & 31));
            state ^= mix - seed - (Integer.reverseBytes(mix) ^ state);
            Integer.lowestOneBit(t);
            Integer.rotateRight(t, seed & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds of XOR with (state | t) ^ (state & 0x2e1).
                t ^= (state | t) ^ state & 0x2e1;
            }
            int u = t + mix - state * mix;
            mix ^= mix + mix + (u >> (u & 31));
            w = (u ^ mix) + (Integer.highestOneBit(u) ^ u);
            // Keys fall in 0 to 9 and TreeMap sorts them.
            int group = ((Integer.rotateLeft(mix, 7) ^ state ^ w) & 0x7fffffff) % 10;
            List<Integer> bucket = groups.get(group);
            if (bucket == null) { bucket = new ArrayList<>(); groups.put(group, bucket); }
            bucket.add(x ^ w);
        }
        return groups;
    }

    public int[] charHistogram(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 636743597;
        int w = reversed ^ 0x25f3efad;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        // Ten bins; up to 64 characters, read from last to first, each add 1 to 4 to one bin, so
        // null or empty text returns ten zeros.
        int[] hist = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 3; j > 0; j--) {
                // Each of the three passes either adds a seed and w term into state or advances w,
                // depending on whether the wrapped product mix * seed equals state.
                if (mix * seed == state) {
                    state += (seed | w) ^ w & 0x1c6;
                } else {
                    w -= mix * w + (Integer.lowestOneBit(w) ^ w);
                }
            }
            int rot = Integer.rotateRight(mix, seed & 31);
            state = rot + rot;
            w -= Integer.bitCount(c) ^ rot;
            mix = (c + state) * 721 - (state - rot);
            // Clearing the sign bit before % 10 keeps the index in 0 to 9; the weight added comes
            // from the low two bits of w.
            hist[((Integer.rotateLeft(mix, 6) + w ^ state) & 0x7fffffff) % 10] += (w & 3) + 1;
        }
        return hist;
    }
}
