/*
 * Provides a set of independent seeded mixing routines over strings, ints, longs, bytes, doubles,
 * arrays, matrices and maps. Each public method starts from the public seed field plus fixed
 * constants, folds its input through a few int registers (mostly named state, acc and mix) and
 * derives its outputs from them. The methods keep no state of their own between calls. Each reads
 * seed and none writes it, so reassigning seed changes every later result. Inputs are capped at 32
 * array items, 64 characters or counts, and 16 by 16 matrix cells, with null read as empty. Most
 * long outputs pack a final mix into the high 32 bits and either acc or a fixed constant into the
 * low 32 bits, and four pair methods also run Euclid's gcd on adjusted magnitudes.
 */
package app.hash56;

import app.hash92.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MixHasher3 - seeded non-cryptographic mixing routines over strings, numbers,
 * arrays and maps.
 *
 * DISCLAIMER: This is NOT a cryptographic hash function.
 * Inputs are capped: 32 array items, 16x16 matrix cells, 64 characters or outputs.
 */
public final class MixHasher3 {

    // ---- Primary Parameter ----
    public int seed = 877140;

    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer until a caller reassigns the
     * public field, and every method reads it afresh on each call.
     */
    public MixHasher3() {
        baseKey = 284061196L;
    }

    /**
     * Produces one output character per input character over the first 64, so the result length is
     * min(length, 64) and null or empty input gives an empty string. state, acc and mix persist
     * across iterations, and the character c enters only through the first branch of the
     * comparison below.
     */
    public String mixString(String msg) {
        int state = seed;
        int acc = 284061862;
        int mix = Integer.reverse(state) ^ 0x10ee70a6;
        if (msg == null) msg = "";
        final int maxLen = 64;
        final int len = Math.min(msg.length(), maxLen);

        StringBuilder r = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = msg.charAt(i);
            // rotateRight uses only the low five bits of its distance, so the 0x1f mask just makes
            // the 0..31 range explicit; int overflow in these steps wraps silently and never
            // throws.
            int t = state - Integer.rotateRight(mix, mix & 0x1f);
            acc -= (acc + acc) * 875 ^ mix * acc;
            state = t - seed * mix;
            int u = mix - (acc - acc);
            // A signed comparison: the first branch folds the character c into u, the second adds
            // acc into state and scales it instead.
            if ((acc ^ u) >= acc) {
                int v = u - (acc - c + (u ^ state));
                u = v + (v + state);
            } else {
                state = (state + acc) * 799;
            }
            // mix is rebuilt from u each step, so the branch outcome feeds the rotation distance
            // at the top of the next iteration.
            mix = u ^ (acc + u) * 23;

            // Collect a 6-bit value (+32) as output
            r.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x3f) + 32));
        }
        // Every appended char lies in 32..95, because six masked bits are offset by 32; masked
        // bits 0 give a space and 63 give an underscore.
        return r.toString();
    }

    /**
     * Folds up to 32 longs into one long; null or empty input skips the loop and returns the
     * packed starting registers. mix is never changed inside the loop, acc is recomputed from mix
     * and the previous state, and the item reaches the registers only through reduced. The return
     * packs rotateLeft(acc, 21) - mix ^ state into the high word and acc, zero-extended, into the
     * low word.
     */
    public long mixLongs(long[] items) {
        int state = seed;
        int acc = 284062119;
        int mix = Integer.reverseBytes(state) ^ 0x10ee71a7;

        final int maxLength = 32;
        final int count = (items == null) ? 0 : Math.min(items.length, maxLength);

        for (int i = 0; i < count; i++) {
            // A fresh four-entry array per item; each entry drives one round of the loop below
            // through its low five bits.
            int[] s = new int[4];
            long item = items[i];
            // fold the 64-bit item into 32 bits
            int reduced = (int) (item ^ item >>> 32);

            // Both rotate distances come from the other register's low five bits, so acc depends
            // on mix and on the state left by the previous item.
            acc = Integer.rotateRight(mix, acc & 0x1f) - Integer.rotateLeft(state, mix & 0x1f);
            // An arithmetic shift by 0..31 bits chosen by the folded item; for example reduced =
            // 37 gives 37 & 0x1f = 5, a shift by five that keeps the sign bit.
            state = acc >> (reduced & 0x1f);

            s[0] = state - reduced;
            // & binds tighter than ^, so this is (mix | state) ^ (mix & 0x1ff); the same reading
            // applies to every (x | y) ^ x & K pattern in this class.
            s[1] = (mix | state) ^ mix & 0x1ff;
            s[2] = acc * state;
            s[3] = Integer.rotateRight(acc, seed & 0x1f);

            // Four rounds, one per s entry, each adding a product and an unsigned shift of state
            // into itself.
            for (int k = 0; k < 4; k++) {
                state += acc * state + (state >>> (s[k] & 0x1f));
            }
        }

        // Final fold: 64-bit return
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a, b and the seed, picks one of four adjustments, then runs Euclid's algorithm on
     * values built from the magnitudes of a and b and XORs the gcd with a final mix of u and t.
     */
    public long mixPairGcd(int a, int b) {
        int v1 = a ^ b ^ this.seed;
        int h = Integer.reverse(v1) ^ 0x10ee7016;

        // Two fixed rounds; v1 is reloaded from h after each one, so the second round sees the
        // first round's h.
        for (int i = 0; i < 2; i++) {
            h += 284061718 + v1 + (v1 + a) * 475;
            v1 = 0x10ee7016 ^ h;
        }

        int t = h - 284061718 * a;
        int u = (284061718 - a) * a;

        // Read as ((u | a) ^ (u & 0x326)) & 3, so the selector is 0..3.
        switch (((u | a) ^ u & 0x326) & 3) {
            case 0: t -= 284061718 + u ^ 0x21dce02c; break;
            case 1: u ^= t * a; break;
            case 2: u ^= Integer.rotateRight(284061718, this.seed & 0x1f); break;
            default: t -= 568123436; break;
        }

        // Euclid's gcd of the two adjusted magnitudes
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        // x is at least 1 and y at least 23, so the loop starts with a nonzero divisor. Widening
        // to long before Math.abs matters: Integer.MIN_VALUE becomes 2147483648 instead of staying
        // negative.
        long y = Math.abs((long) b) + 22 + 1L;
        // Euclid's loop: x = 12, y = 18 steps through (18, 12), (12, 6), (6, 0) and leaves the gcd
        // 6 in x. Both operands are positive, so % never meets a zero divisor.
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int mix is read as u ^ (rotateLeft(...) - t) and is sign-extended to long before the
        // XOR, so a negative mix sets the upper 32 bits of the result.
        return x ^ (u ^ Integer.rotateLeft(284061718, 10) - t);
    }

    /**
     * Returns one long per position of the first 32 entries, with an empty array for null. base
     * starts at 0 and each step subtracts one packed term, so r[i - 1] - r[i] recovers step i's
     * term.
     */
    public long[] prefixLongs(int[] items) {
        int state = this.seed;
        int hash = Integer.reverseBytes(state) ^ 0x10ee705b;

        final int n = (items == null) ? 0 : Math.min(items.length, 32);
        long[] r = new long[n];
        long base = 0L;

        for (int i = 0; i < n; i++) {
            int t = items[i];

            // Subtraction binds tighter than ^, so state loses ((state - hash) ^ ((hash | state) ^
            // (hash & 0x117))).
            state -= state - hash ^ ((hash | state) ^ hash & 0x117);
            int s1 = hash - (state >> 27 ^ hash + hash);
            hash = s1 - (this.seed + s1) * 599;

            // Two rounds, each adding (constant >>> (hash & 0x1f)) ^ a fixed rotation of the same
            // constant.
            for (int j = 0; j < 2; j++) {
                hash += 284061787 >>> (hash & 0x1f) ^ Integer.rotateRight(284061787, 27);
            }

            // The high word mixes state and hash, and the low word is the same constant every
            // step. The low 32 bits of r[i] are therefore that constant times -(i + 1), modulo
            // 2^32.
            base -= (long) (Integer.rotateLeft(284061787, 3) ^ state ^ hash) << 32 ^ 284061787 & 0xffffffffL;
            r[i] = base;
        }

        return r;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals key, or -1 when nothing
     * matches or items is null or empty. The loop never breaks, so a later match overwrites an
     * earlier one. key also seeds hash and u, so both sides of the comparison depend on it.
     */
    public int findIndex(int[] items, int key) {
        int hash = this.seed ^ key;
        int t = 284062010;
        int u = Integer.reverse(hash) ^ 0x10ee713a;

        final int n = (items == null) ? 0 : Math.min(items.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v1 = items[i];

            int t2 = hash + (hash + hash) * 829;
            int t3 = u + ((t + u) * 367 + ((u | t) ^ u & 0x159));
            u = t3 ^ ((this.seed | t2) ^ t2 & 0x89) + (t3 ^ t);

            // Two passes of a signed comparison; each pass changes only t or only t2.
            for (int j = 0; j < 2; j++) {
                if (this.seed * u <= t2) {
                    t -= u + t;
                } else {
                    t2 -= u * t ^ (u ^ t);
                }
            }

            // The item enters the registers only here, as the rotate distance v1 & 0x1f, so items
            // that agree in their low five bits rotate u the same way.
            hash = t2 + Integer.rotateLeft(u, v1 & 0x1f);

            // + binds tighter than ^, so this compares (rotateLeft(t, 28) + u) ^ hash with key.
            if ((Integer.rotateLeft(t, 28) + u ^ hash) == key) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Counts keys built from the first 32 tokens. Each key is the trimmed token plus a hex suffix
     * from a mix of the seed and the token's hashCode, and a null token gives an empty text part
     * and hash 0. The LinkedHashMap keeps first-seen order, and the counts add up to the number of
     * tokens processed.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int acc = 284061353;
        int mix = Integer.reverse(state) ^ 0x10ee6ea9;
        final int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        final Map<String,Integer> counts = new LinkedHashMap<String,Integer>();

        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int baseHash = (tok == null) ? 0 : tok.hashCode();

            // Four updates of mix from acc before acc changes, so the first token sees acc at its
            // starting constant.
            for (int j = 0; j < 4; j++) {
                mix -= Integer.lowestOneBit(mix) ^ acc;
            }

            int s1 = acc + (acc * this.seed + (Integer.lowestOneBit(this.seed) ^ mix));
            // Only the low five bits of hashCode pick this shift; the full hash enters later when
            // mix is updated.
            int shift = baseHash & 0x1f;
            int s2 = state - ((state >> shift) - (this.seed + state));
            int t3 = s1 + s1;
            state = (s2 >> (s2 & 0x1f)) + t3 * 365;

            for (int j = 0; j < 4; j++) {
                // The test is signed and mix does not change in this loop, so a negative mix takes
                // the else branch for every j, because mix ^ j stays negative.
                if ((mix ^ j) > j) {
                    state += (state << (mix & 0x1f)) + Integer.rotateLeft(mix, shift);
                } else {
                    state ^= (this.seed + mix) * 505;
                }
            }

            acc = t3 * 325;
            mix ^= baseHash + mix ^ state >> (mix & 0x1f);

            // The suffix is masked to 0..31, which toHexString writes as one or two lowercase
            // digits: 26 becomes "1a" and 5 becomes "5". Different tokens can therefore share a
            // key; "a" with suffix 31 and "a1" with suffix 15 both give "a1f".
            String key = ((tok == null) ? "" : tok.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x1f);

            // A missing key starts at 1 and an existing one is incremented; put on an existing key
            // keeps its original position in the LinkedHashMap.
            Integer prev = counts.get(key);

            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Splits the first 64 characters into consecutive pieces whose concatenation is exactly that
     * prefix. A piece ends after any character for which the mixed value has its low two bits
     * clear. Null or empty input gives an empty list, and no piece is ever empty.
     */
    public List<String> chunkString(String msg) {
        int state = this.seed;
        int acc = 284061898;
        int mix = Integer.bitCount(state) ^ 0x10ee70ca;

        if (msg == null) msg = "";

        final int n = Math.min(msg.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = msg.charAt(i);

            // mix + state != state holds exactly when mix is nonzero, since int addition wraps.
            // mix does not change in this loop, so all four passes take the same branch.
            for (int j = 0; j < 4; j++) {
                if (mix + state != state) {
                    acc -= state - c;
                } else {
                    acc = Integer.bitCount(this.seed) ^ state;
                }
            }

            int s1 = state + ((this.seed | state) ^ state & 0x2e4);
            int h = s1 - (s1 + acc ^ acc + c);
            int rounds = 3;

            // rounds starts at 3 and --rounds yields 2, 1, then 0, so the do-while body runs
            // exactly three times.
            do {
                int t = h ^ (mix - h ^ ((mix | c) ^ mix & 0x25b));
                h = t + (mix + t + Integer.rotateRight(mix, this.seed & 0x1f));
            } while (--rounds > 0);

            int t7 = h & 0x2e2 ^ (h | acc) ^ ((mix | mix) ^ mix & 0x31d);
            mix -= (acc << (this.seed & 0x1f)) - (Integer.highestOneBit(mix) ^ t7);
            state = t7 & 0xd6 ^ (t7 | mix);

            cur.append(c);

            // The piece closes when bits 0 and 1 of the mixed value are both zero; the current
            // character stays in the piece it ends.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The trailing piece is added only when it holds characters, so no empty string reaches
        // the list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 at which the mixed value equals key, or -1 when
     * none does or items is null or empty; key also seeds mix.
     */
    public int findSlot(int[] items, int key) {
        int mix = this.seed ^ key;
        int acc = 284062175;
        int t6 = Integer.reverseBytes(mix) ^ 0x10ee71df;

        final int n = (items == null) ? 0 : Math.min(items.length, 32);
        int slot = -1;

        for (int i = 0; i < n; i++) {
            int item = items[i];

            t6 -= (t6 | mix) ^ t6 & 0x27e;
            int t9 = mix ^ (acc + t6 ^ t6 << (mix & 0x1f));

            int p = t6 & 0x1f;
            // p is 0..31 and >> is arithmetic, so the first branch runs only when t6 shifted right
            // by p equals acc exactly.
            if (t6 >> p == acc) {
                acc += acc >>> p ^ (Integer.reverseBytes(acc) ^ t9);
            } else {
                t6 = this.seed * t9;
            }

            Integer.lowestOneBit(acc);

            // Two squaring rounds; overflow wraps, so acc * acc keeps the low 32 bits of the
            // square.
            for (int j = 0; j < 2; j++) {
                acc = acc * acc + (t6 + t9) * 347;
            }

            // mix is rebuilt from seed and acc only, discarding its previous value.
            mix = Integer.reverse(this.seed) ^ acc;

            if ((Integer.rotateLeft(acc, 16) ^ mix ^ t6) == key) slot = i;
        }

        return slot;
    }

    /**
     * Copies input's entries into a new LinkedHashMap in input's iteration order. Each key becomes
     * prefix + key + the hex of a mix of the seed and the key's hashCode, and each value goes
     * through String.valueOf. A null map gives an empty map and a null prefix counts as empty. The
     * registers carry over between entries, so a key's suffix also depends on the keys before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int acc = 284061613;
        int mix = Integer.bitCount(state) ^ 0x10ee6fad;

        final Map<String,String> out = new LinkedHashMap<String,String>();
        if (input == null) return out;

        final String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String,String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like that four-letter string.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t2 = acc - (Integer.highestOneBit(mix) ^ state);
            int h = mix ^ mix - this.seed + ((mix | kh) ^ mix & 0x2c);
            acc = t2 - (h + h) * 797;

            for (int i = 0; i < 3; i++) {
                acc ^= (h | h) ^ h & 0x27b;
                state += h + acc - (Integer.reverse(state) ^ h);
            }

            for (int i = 0; i < 3; i++) {
                // (acc + h) * 541 wraps on overflow, so the signed test against 14 can go either
                // way for large values.
                if ((acc + h) * 541 <= 14) {
                    state += Integer.highestOneBit(kh) ^ state ^ Integer.rotateRight(h, h & 0x1f);
                } else {
                    h += acc + this.seed + (this.seed + state);
                }
            }

            state += kh + h;
            mix = h - acc * acc;

            // toHexString writes the int unsigned with no leading zeros, 1 to 8 characters; -1
            // gives "ffffffff". If two renamed keys coincide, put keeps the first key's position
            // with the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ state ^ mix), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to one output at the same index, with an empty array for
     * null. x is folded into state, which carries over, so out[i] depends on items[0..i].
     */
    public int[] transformInts(int[] items) {
        int state = this.seed;
        int acc = 284061529;
        int mix = Integer.reverseBytes(state) ^ 0x10ee6f59;

        final int n = (items == null) ? 0 : Math.min(items.length, 32);
        final int[] outputs = new int[n];

        for (int i = 0; i < n; i++) {
            int x = items[i];

            // One shift from state's low five bits is used twice; >> is arithmetic, so a negative
            // acc or t8 stays negative.
            int shift = state & 0x1f;
            int t8 = mix + (acc >> shift);
            int t9 = acc + (t8 >> shift ^ this.seed + acc);
            mix = t8 + (t8 + state - (t9 ^ t8));
            state += state - x - (mix - state);
            int t = t9 - ((Integer.lowestOneBit(mix) ^ t9) + (Integer.reverseBytes(this.seed) ^ mix));

            // A signed product with wraparound; the first branch also resets mix from seed and
            // state, and the second keeps mix from above.
            if (t * mix <= mix) {
                acc = t - (mix + x) * 367;
                mix = this.seed ^ state;
            } else {
                acc = t - (Integer.rotateRight(t, this.seed & 0x1f) + (mix ^ mix));
            }

            outputs[i] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }

        return outputs;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list and any
     * count above 64 gives 64. count also seeds mix, so each count starts from different
     * registers.
     */
    public List<Long> sequenceLongs(int count) {
        int mix = this.seed ^ count;
        int acc = 284061660;
        int state = Integer.reverseBytes(mix) ^ 0x10ee6fdc;

        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));

        for (int i = 0; i < len; i++) {
            // rev runs from len - 1 down to 0, so each element also mixes in its distance from the
            // end of the list.
            int rev = len - 1 - i;

            int t = acc ^ (acc ^ mix);
            acc = t - (Integer.bitCount(t) ^ mix);
            mix -= Integer.bitCount(this.seed) ^ state;

            // Four rounds per element; state takes two multiples of the same sum, XORed together.
            for (int y = 0; y < 4; y++) {
                mix ^= (this.seed + mix) * 93;
                int sum = mix + acc;
                state ^= sum * 271 ^ sum * 597;
            }

            state ^= state ^ acc;

            int[] taps = new int[3];
            // The chained assignment stores shifted in taps[0], and the same value fills taps[2].
            int shifted = taps[0] = acc << (acc & 0x1f);
            taps[1] = Integer.reverse(rev) ^ mix;
            taps[2] = shifted;

            for (int k = 0; k < 3; k++) {
                mix -= (state + acc) * 11 + taps[k] * acc;
            }

            // High word from the final mix, low word is acc read as an unsigned 32-bit value.
            out.add((long) (Integer.rotateLeft(acc, 24) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Spreads the first 64 characters over six buckets and returns weights, not counts. Each
     * character adds 1..4 to one bucket, so the total lies between n and 4n for n characters. Null
     * or empty input gives six zeros.
     */
    public int[] histogramBuckets(String msg) {
        int state = this.seed;
        int acc = 284061638;
        int mix = Integer.reverse(state) ^ 0x10ee6fc6;

        if (msg == null) msg = "";
        final int maxLen = 64;
        final int n = Math.min(msg.length(), maxLen);

        final int BUCKETS = 6;
        final int[] b = new int[BUCKETS];

        for (int i = 0; i < n; i++) {
            char c = msg.charAt(i);
            state += (Integer.reverse(this.seed) ^ mix) - (Integer.highestOneBit(acc) ^ mix);

            // Shifts mix by its own low five bits, then keeps two bits, giving a case 0..3.
            switch (mix >>> (mix & 0x1f) & 3) {
                case 0: acc -= acc - mix ^ (state + c) * 737; break;
                case 1: state ^= mix + acc; break;
                case 2: acc += state >>> (acc & 0x1f) ^ ((state | acc) ^ state & 0x27); break;
                default: acc -= Integer.rotateLeft(mix, c & 0x1f) - ((acc | c) ^ acc & 0x242); break;
            }

            acc ^= mix ^ Integer.highestOneBit(state);
            mix = (Integer.reverseBytes(this.seed) ^ acc) + c * acc;

            // Clearing the sign bit makes the value non-negative before %, so bi is 0..5; a masked
            // value of 13 lands in bucket 13 % 6 = 1.
            int bi = ((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7fffffff) % BUCKETS;
            // (mix & 3) + 1 is 1..4, and mix here already includes this character.
            b[bi] += (mix & 3) + 1;
        }

        return b;
    }

    /**
     * Same shape as mixPairGcd: a short mix of a, b and seed picks one of four adjustments. The
     * gcd of |a| + (fold & 0xff) + 1 and |b| + (state & 0xff) + 1 is then XORed with a final mix.
     */
    public long mixPairLong(int a, int b) {
        int v = a ^ b ^ this.seed;
        int mixed = 0x10ee6fb4 ^ Integer.bitCount(v);

        int spread = mixed * mixed ^ (Integer.lowestOneBit(mixed) ^ mixed) - (Integer.reverseBytes(mixed) ^ mixed);
        int state = spread - (spread - v + (v ^ a));

        // highestOneBit(state) ^ state clears the top set bit, so the case equals state & 3 unless
        // state is 1, 2 or 3: state 6 gives 4 ^ 6 = 2, but state 2 gives 0.
        switch ((Integer.highestOneBit(state) ^ state) & 3) {
            case 0: mixed = v * v; mixed -= (v + v) * 195; break;
            case 1: state ^= state - a; break;
            case 2: state ^= Integer.reverse(v) ^ v; break;
            default: mixed -= this.seed; break;
        }

        int fold = state - v + ((state | state) ^ state & 0xed);

        // Euclid's gcd of the two adjusted magnitudes
        long x = Math.abs((long) a) + (fold & 0xff) + 1L;
        // Both operands are at least 1, so Euclid's loop starts with a nonzero divisor.
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // + binds tighter than ^, so the mix is fold ^ (rotateLeft(state, 26) + mixed),
        // sign-extended to long before it meets the gcd.
        return x ^ (fold ^ Integer.rotateLeft(state, 26) + mixed);
    }

    /**
     * Running sums: out[i] is the total of the first i + 1 packed terms. Each term's low word is
     * the same constant, so the low 32 bits of out[i] equal that constant times i + 1, modulo
     * 2^32.
     */
    public long[] accumulateLongs(int[] items) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x10ee6ec9;

        final int n = (items == null) ? 0 : Math.min(items.length, 32);
        final long[] out = new long[n];
        long base = 0L;

        for (int i = 0; i < n; i++) {
            int[] taps = new int[4];
            int item = items[i];

            // The subtracted amount is built only from constants, so state moves by the same step
            // for every item before mixing.
            state -= 284060801 - Integer.rotateLeft(284061385, 9);
            int t = acc ^ Integer.reverseBytes(284061385);
            // The item enters through an OR with a constant, so bits already set in that constant
            // cannot vary with the item. >>> binds tighter than ^ here.
            acc = t ^ ((0x10ee6ec9 | item) ^ 0x241 ^ t >>> (this.seed & 0x1f));

            taps[0] = Integer.rotateRight(acc, this.seed & 0x1f);
            taps[1] = Integer.highestOneBit(284061385) ^ 0x10ee6ec9;
            taps[2] = state * state;
            taps[3] = Integer.rotateRight(state, this.seed & 0x1f);

            // Each round XORs in the popcount (0..32) of one tap, so the taps reach state only
            // through how many bits they have set.
            for (int k = 0; k < 4; k++) {
                state += Integer.bitCount(taps[k]) ^ state ^ (acc ^ 0x10ee6ec9);
            }

            // A single pass; the item enters a second time through an XOR with the constant.
            for (int j = 0; j < 1; j++) {
                int u = acc + (0x10ee6ec9 ^ item);
                acc = u + (u - this.seed - this.seed * u);
            }

            base += (long) (Integer.rotateLeft(284061385, 21) - acc ^ state) << 32 ^ 284061385 & 0xffffffffL;
            out[i] = base;
        }

        return out;
    }

    /**
     * Produces one byte per position over the first 32 bytes; seedSlot is XORed with seed, so each
     * slot starts from different registers.
     */
    public byte[] scrambleBytes(byte[] data, int seedSlot) {
        int mix = seedSlot ^ this.seed;
        int acc = 284061667;
        int state = Integer.reverseBytes(mix) ^ 0x10ee6fe3;

        final int n   = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b  = data[i];

            // b is a signed byte, so values 0x80..0xff enter the arithmetic as -128..-1.
            int t6 = mix ^ acc - b + (acc + mix) * 521;
            int t7 = ((t6 | acc) ^ t6 & 0x253) + (acc ^ Integer.lowestOneBit(b));

            // An arithmetic shift by state's low five bits, then the low two bits choose the case.
            switch (t6 >> (state & 0x1f) & 3) {
                case 0: t7 ^= (t6 | t6) ^ t6 & 0x2eb; break;
                case 1: state += Integer.rotateLeft(state, b & 0x1f); break;
                case 2: t7 = state - this.seed; break;
                default: t7 -= t7; break;
            }

            state += t6 >>> (t7 & 0x1f);
            acc = t7 + (t7 * t6 ^ (this.seed ^ t6));
            mix = t6 ^ Integer.rotateRight(t6, b & 0x1f);

            // j counts down from 3 to 0 and is added into state, so the four rounds differ even
            // when mix stays fixed.
            for (int j = 3; j >= 0; j--) {
                acc += (mix + state) * 837;
                state ^= Integer.rotateLeft(mix, this.seed & 0x1f) + (acc + j);
            }

            // The cast keeps only the low eight bits; for example 0x1ff becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) + state ^ mix);
        }

        return out;
    }

    /**
     * Maps one int to one int through a fixed sequence of steps with two data-dependent branches;
     * the result depends only on seed and v0.
     */
    public int mixInt(int v0) {
        int v = this.seed ^ v0;
        int acc = 284061805;
        int v2 = Integer.reverse(v) ^ 0x10ee706d;

        int s = this.seed;
        int t;
        // The first branch needs v2 ^ s to be exactly 7; otherwise acc is replaced and t is the
        // wrapped product v * v2.
        if ((v2 ^ s) == 7) {
            t = v - s - Integer.rotateRight(v2, 13);
        } else {
            acc = (284061805 + v2) * 693;
            t = v * v2;
        }

        int h = acc - t;
        int m = v ^ v2 * v0 - (v + h) * 545;
        int r = v2 - ((this.seed + m) * 793 ^ v2 - v0);

        // One pass: unless h + m is exactly 11, r is XORed with r rotated by v0's low five bits
        // plus m rotated by r's low five bits.
        for (int j = 0; j < 1; j++) {
            if (h + m != 11) {
                r ^= Integer.rotateRight(r, v0 & 0x1f) + Integer.rotateRight(m, r & 0x1f);
            } else {
                m = (r + h) * 549 + (r - this.seed);
            }
        }

        // r + (r + r) * 499 equals 999 * r modulo 2^32, so this is (rotateLeft(h, 18) - 999 * r) ^
        // m.
        return Integer.rotateLeft(h, 18) - (r + (r + r) * 499) ^ m;
    }

    /**
     * Like chunkString, but the split tests bit 1 of a different mix and the result is an array.
     * The pieces concatenate back to the first 64 characters. Null or empty input gives a
     * zero-length array.
     */
    public String[] splitTokens(String input) {
        int state = this.seed;
        int acc = 284061995;
        int mix = Integer.reverseBytes(state) ^ 0x10ee712b;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        final List<String> outList = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            state += acc + state - (acc >> (this.seed & 0x1f));

            // Four passes with the same c; each pass changes only acc or only mix.
            int rounds = 4;
            do {
                if ((state ^ mix) > 25) {
                    acc += mix * c - (acc + mix) * 551;
                } else {
                    mix ^= (this.seed | state) ^ state & 0x38a;
                }
            } while (--rounds > 0);

            // Shifts mix left by its own low five bits: if they are 0, mix is unchanged, and
            // otherwise its low bits become zero; mix = 6 gives 6 << 6 = 384.
            mix <<= mix & 0x1f;
            acc += mix - this.seed ^ (state + state) * 277;

            if (mix * c != acc) {
                mix = (mix ^ c ^ ((mix | acc) ^ mix & 0x216)) - (this.seed ^ acc);
            } else {
                acc = (Integer.bitCount(acc) ^ mix) + (Integer.lowestOneBit(c) ^ mix);
            }

            cur.append(c);

            // Tests bit 1 only (mask 2), so a piece ends when that bit of the mixed value is
            // clear.
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 2) == 0) {
                outList.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) outList.add(cur.toString());

        // toArray with a presized array fills and returns that array in list order.
        return outList.toArray(new String[outList.size()]);
    }

    /**
     * Produces one byte per position over the first 32; a is XORed with seed to start mix.
     */
    public byte[] transcodeBytes(byte[] data, int a) {
        int mix = a ^ this.seed;
        int acc = 284061729;
        int state = Integer.bitCount(mix) ^ 0x10ee7021;

        final int n   = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];

            int t = mix - (Integer.rotateRight(state, this.seed & 0x1f) ^ state - state);
            // highestOneBit(seed) is nonzero for any nonzero seed, and XOR with it leaves state
            // unchanged only when it is 0, so the first branch runs only when seed is 0.
            if ((Integer.highestOneBit(this.seed) ^ state) == state) {
                t += acc * state;
                acc ^= Integer.rotateRight(t, this.seed & 0x1f);
            } else {
                state = this.seed ^ t;
            }

            acc += (state | acc) ^ state & 0xde;
            mix = t ^ ((t + state) * 617 ^ (acc + t) * 447);

            // Three passes; acc - mix wraps on overflow, so the > 27 test sees the wrapped
            // difference.
            int rounds = 3;
            do {
                if (acc - mix > 27) {
                    acc += (acc | acc) ^ acc & 0x1f9;
                } else {
                    mix += state ^ acc;
                }
            } while (--rounds > 0);

            // Only the low eight bits of the final mix survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) + state ^ mix);
        }

        return out;
    }

    /**
     * One output character per input character, up to 64, each in 32..95 like mixString but with
     * its own register steps.
     */
    public String digestString(String msg) {
        int state = this.seed;
        int acc = 284061694;
        int mix = Integer.bitCount(state) ^ 0x10ee6ffe;

        if (msg == null) msg = "";
        final int n = Math.min(msg.length(), 64);
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = msg.charAt(i);

            acc ^= (this.seed | mix) ^ mix & 0x243 ^ ((mix | c) ^ mix & 0x21f);
            int t = state - (acc + acc) * 599;
            // t is rotated by its own low five bits before it is XORed into mix.
            mix ^= Integer.rotateLeft(t, t & 0x1f);

            // Two rounds in which acc's rotations take their distances from mix and from the new
            // u.
            for (int j = 0; j < 2; j++) {
                int u = acc + Integer.rotateRight(acc, mix & 0x1f);
                acc = u + (t - u + Integer.rotateLeft(t, u & 0x1f));
            }

            // state takes the character here, so the next character's t depends on it.
            state = t + (mix - c);
            sb.append((char) (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes one int with the seed in a fixed number of steps, with one branch on whether sum and
     * spread differ.
     */
    public int mixValue(int a) {
        int mixed = this.seed ^ a;
        int bits = Integer.bitCount(mixed) ^ 0x10ee6e1b;
        // An unsigned shift by a's low five bits, filling with zeros; a = 33 shifts by 1.
        int shifted = (mixed >>> (a & 0x1f)) + (0x10ee6e1b ^ a);

        int sum = mixed + shifted;
        int spread = bits ^ sum * 749;

        int t;
        if (sum != spread) {
            t = mixed * mixed;
            // (spread | spread) is spread, so the last term is spread with the bits of 0x143
            // cleared.
            spread ^= mixed - t + ((spread | spread) ^ spread & 0x143);
        } else {
            t = shifted - (mixed >>> (this.seed & 0x1f));
        }

        int r = mixed + Integer.rotateLeft(t, this.seed & 0x1f);
        return Integer.rotateLeft(t - (spread - a), 3) ^ r ^ spread;
    }

    /**
     * Same renaming scheme as prefixKeys with its own register steps: a new LinkedHashMap in input
     * order, keys as prefix + key + hex suffix, values through String.valueOf, and an empty map
     * for null input.
     */
    public Map<String, String> mapEntriesWithPrefix(Map<String, String> in, String prefix) {
        int state = this.seed;
        int acc = 284061448;
        int mix = Integer.reverseBytes(state) ^ 0x10ee6f08;

        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        // Reassigning the parameter changes only the local reference, not the caller's.
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // A null key becomes the text "null" before hashing.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t = acc ^ (mix >> (mix & 0x1f)) + (state + kh);
            state += state - t - (this.seed ^ mix);

            // mix ^ mix is 0, so the first branch runs exactly when the key's hashCode is
            // positive; a zero or negative hash takes the second.
            if ((mix ^ mix) < kh) {
                int u = mix - mix + (t + kh) ^ t;
                mix = u - kh ^ u + state;
            } else {
                state ^= (mix | kh) ^ mix & 0x287 ^ (Integer.reverse(kh) ^ state);
            }

            acc = mix * state ^ this.seed * mix;

            // Subtraction binds tighter than ^, so the suffix is the hex of (rotateLeft(acc, 22) -
            // mix) ^ state.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 22) - mix ^ state);

            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Derives k from the seed alone, then runs four rounds that mix acc with k; in feeds x, one
     * shift distance and the final branch.
     */
    public int mixRound(int in) {
        int x = this.seed ^ in;
        int rev = Integer.reverseBytes(x) ^ 0x10ee7058;
        int sum = this.seed + x;
        int shift = rev & 0x1f;
        int base = sum + (x >>> shift);
        int spread = Integer.rotateLeft(rev, shift) - (rev + 284061784) ^ rev;
        int k = Integer.rotateRight(284061784, this.seed & 0x1f) ^ 0x10ee7058;
        int kShift = k & 0x1f;
        int acc = base ^ (k >>> kShift) - (spread - base);

        // round is 4, 3, 2, 1 in the body; last keeps its value from the final round for use after
        // the loop.
        int round = 4;
        int last;
        do {
            last = acc * k + (Integer.reverseBytes(this.seed) ^ k);
            acc -= (k + round) * 211 ^ k - last;
        } while (--round > 0);

        // Read with precedence as (acc - acc) ^ (seed + k) ^ last, which is (seed + k) ^ last.
        int fold = acc - acc ^ this.seed + k ^ last;
        int result;
        // >> is arithmetic; the first branch changes k again, so the final rotate uses the updated
        // k.
        if (acc >> kShift <= k) {
            k += acc >> (in & 0x1f) ^ ((acc | k) ^ acc & 0x54);
            result = fold * acc ^ fold + k;
        } else {
            result = acc + fold - Integer.rotateRight(fold, fold & 0x1f);
        }

        return Integer.rotateLeft(result ^ k, 21) + fold ^ acc;
    }

    /**
     * Generates min(64, max(0, n)) longs, with n also seeding mix. Each element updates state,
     * runs four rounds with u counting down from 3, then rebuilds acc.
     */
    public List<Long> generateLongs(int n) {
        int mix = this.seed ^ n;
        int acc = 284062103;
        int state = Integer.reverseBytes(mix) ^ 0x10ee7197;

        List<Long> r = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));

        for (int y = 0; y < count; y++) {
            state = (state + state) * 609 + Integer.rotateRight(state, acc & 0x1f);

            for (int u = 3; u >= 0; u--) {
                int left;
                int right;
                // acc does not change in this loop, and bitCount only touches low bits, so a
                // negative acc makes the left side negative and takes the first branch for every
                // u.
                if ((Integer.bitCount(acc) ^ acc) < u) {
                    left = Integer.bitCount(acc) ^ mix;
                    right = (mix | state) ^ mix & 0x249;
                } else {
                    left = acc - this.seed;
                    right = mix * u;
                }
                state ^= left - right;
            }

            mix -= acc * state;
            // The shift distance is (acc + (seed ^ mix)) & 0x1f, since + binds tighter than &.
            int shifted = state << (acc + (this.seed ^ mix) & 0x1f);
            acc = (Integer.reverse(mix) ^ shifted) + shifted;

            // High word from the final mix, low word is acc zero-extended.
            r.add((long) (Integer.rotateLeft(acc, 17) - state ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return r;
    }

    /**
     * Generates min(64, max(0, n)) longs; n enters through mix, which sets g's starting value.
     */
    public List<Long> generateSeq(int n) {
        int mix = this.seed ^ n;
        int acc = 284061610;
        int g = Integer.reverse(mix) ^ 0x10ee6faa;

        List<Long> r = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));

        for (int y = 0; y < count; y++) {

            for (int u = 0; u < 2; u++) {
                // g * g wraps on overflow, so the square can come out negative and pass the test.
                if (g * g < acc) {
                    g += Integer.rotateRight(acc, y & 0x1f) + (g + y) * 867;
                } else {
                    acc -= mix - mix;
                }
            }

            acc ^= g - g;
            // lowestOneBit(acc) ^ acc clears acc's lowest set bit: acc = 12 gives 8, and acc = 0
            // gives 0.
            mix = Integer.lowestOneBit(acc) ^ acc;

            r.add((long) (Integer.rotateLeft(acc, 14) + g ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return r;
    }

    /**
     * out[i] is the XOR of the first i + 1 packed terms, so out[i] ^ out[i - 1] recovers term i;
     * null or empty input gives an empty array.
     */
    public long[] chainLongs(int[] items) {
        int state = this.seed;
        int acc = 284062179;
        int mix = Integer.bitCount(state) ^ 0x10ee71e3;

        final int n = (items == null) ? 0 : Math.min(items.length, 32);
        final long[] out = new long[n];
        long base = 0L;

        for (int i = 0; i < n; i++) {
            int item = items[i];

            int t5 = acc ^ Integer.rotateLeft(state, acc & 0x1f) + (acc + mix) * 349;
            int t6 = mix ^ Integer.rotateLeft(state, this.seed & 0x1f) + (mix - 1);
            int t7 = t5 + (state + state);
            // The item enters acc as t7 ^ (t7 + item) and mix as t6 ^ (item * t6), since + and *
            // bind tighter than ^.
            acc = t7 ^ t7 + item;
            mix = t6 ^ item * t6;

            // (mix - state) & 3 is 0..3, so exactly one case runs.
            switch (mix - state & 3) {
                case 0: state -= mix ^ acc; break;
                case 1: mix ^= (state | acc) ^ state & 0x1b4 ^ state + acc; break;
                case 2: mix ^= mix - this.seed - (acc + acc) * 459; break;
                default: mix -= Integer.rotateRight(mix, this.seed & 0x1f); break;
            }

            base ^= (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = base;
        }

        return out;
    }

    /**
     * Returns one mixed int per input position, not a reordering of the inputs. The item feeds
     * mix, which carries over, so out[i] also depends on earlier items.
     */
    public int[] shuffleInts(int[] items) {
        int state = this.seed;
        int acc = 284061915;
        int mix = Integer.reverse(state) ^ 0x10ee70db;

        final int n = (items == null) ? 0 : Math.min(items.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int item = items[i];

            switch ((acc + acc) * 543 & 3) {
                case 0: mix = (state >>> (item & 0x1f)) - (mix << (state & 0x1f)); break;
                case 1: acc += (state | mix) ^ state & 0xb4; break;
                case 2: state ^= state ^ state ^ (mix + acc) * 961; break;
                case 3: mix ^= acc * item; break;
                default: acc = state >> (item & 0x1f); break;
            }

            int t = mix + ((acc | acc) ^ acc & 0x205);
            for (int k = 0; k < 3; k++) {
                // Each round replaces acc with state shifted right, unsigned, by acc's own low
                // five bits, while t grows by (t + k) * 189.
                acc = state >>> (acc & 0x1f);
                t += (t + k) * 189;
            }

            acc += t + acc ^ (Integer.bitCount(t) ^ state);
            mix = t - (item ^ acc);

            out[i] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }

        return out;
    }

    // Mixes the items, then sorts the mixed values with a stable insertion sort.
    public int[] sortInts(int[] items, boolean descending) {
        // Sorts the mixed values, not the input items, so the result holds mixed values in order.
        int state = this.seed;
        int acc = 284061572;
        int mix = Integer.reverse(state) ^ 0x10ee6f84;

        final int n = (items == null) ? 0 : Math.min(items.length, 32);
        final int[] a = new int[n];

        for (int i = 0; i < n; i++) {
            int item = items[i];

            state -= (mix + mix) * 963 - (Integer.reverse(mix) ^ acc);

            for (int j = 0; j < 3; j++) {
                // Neither mix nor acc changes in this loop, so all three passes take the same
                // branch of this signed, wrapping test.
                if (mix * acc > acc) {
                    state += (mix + state) * 537;
                } else {
                    int sq = mix * state;
                    state ^= sq ^ sq;
                }
            }

            acc += Integer.rotateRight(acc, this.seed & 0x1f) ^ mix - state;

            switch (state + state & 3) {
                case 0: acc -= acc * mix - (acc + mix) * 797; break;
                case 1: mix -= mix ^ item; break;
                case 2: mix -= this.seed * acc ^ state - item; break;
                case 3: acc += (Integer.highestOneBit(acc) ^ acc) + (acc << (acc & 0x1f)); break;
                default:
                    acc ^= Integer.lowestOneBit(mix);
                    acc += mix >> (this.seed & 0x1f);
                    break;
            }

            // The item enters mix here as a rotate distance and, in some cases above, through mix
            // directly.
            int t = mix - ((state ^ mix) - this.seed * acc);
            mix = t + Integer.rotateRight(t, item & 0x1f);
            a[i] = Integer.rotateLeft(acc, 15) - mix ^ state;
        }

        // Stable insertion sort
        for (int i = 1; i < a.length; i++) {
            // The while loop shifts each larger element (smaller when descending) one slot right,
            // then drops x into the gap. Ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1,
            // 2, 3] after i = 2. The strict comparison stops at equal values, and 32 items take at
            // most 496 comparisons.
            int x = a[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (a[j] < x) : (a[j] > x))) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = x;
        }

        return a;
    }

    /**
     * Same key scheme as countTokens, with trimmed text plus a 0..31 hex suffix, but its own
     * register steps. A null string counts under its suffix alone, and counts add up to the number
     * processed.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int state = this.seed;
        int acc = 284061547;
        int mix = Integer.reverse(state) ^ 0x10ee6f6b;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String str = in[i];
            int strHash = (str == null) ? 0 : str.hashCode();

            int t = acc ^ Integer.rotateRight(state, this.seed & 0x1f);
            Integer.rotateRight(t, mix & 0x1f);

            for (int j = 0; j < 4; j++) mix += t >>> (t & 0x1f);

            int rotated = Integer.rotateLeft(t, mix & 0x1f);
            int u = (state ^ (rotated ^ t + this.seed)) + t;
            state = (u + this.seed) * 735 + ((mix | this.seed) ^ mix & 0x243);
            // u - (u - strHash) equals strHash under wraparound, so acc takes the string's
            // hashCode here.
            acc = u - (u - strHash);

            // k runs 2 then 1; mix changes in either branch, so the second pass can take the other
            // branch.
            for (int k = 2; k > 0; k--) {
                if (state + k < mix) {
                    mix = (mix ^ Integer.bitCount(acc)) + (Integer.bitCount(strHash) ^ state);
                } else {
                    mix -= Integer.reverseBytes(state) ^ state;
                }
            }

            String key = ((str == null) ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1f);

            Integer prev = m.get(key);
            m.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return m;
    }

    /**
     * total starts at 0 and each packed term is subtracted, wrapping modulo 2^64, so out[i] is
     * minus the sum of the first i + 1 terms.
     */
    public long[] foldLongs(int[] in) {
        int state = this.seed;
        int acc = 284061273;
        int mix = Integer.bitCount(state) ^ 0x10ee6e59;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int item = in[i];

            int t = state - ((acc ^ state) - state * acc);

            // Two rounds that subtract u rotated by acc's low five bits from u.
            for (int j = 0; j < 2; j++) {
                int u = mix - (acc - this.seed);
                mix = u - Integer.rotateLeft(u, acc & 0x1f);
            }

            // Read as mix ^ ((acc * item) - (item ^ t)).
            int v = mix ^ acc * item - (item ^ t);
            state = t - ((this.seed + v) * 185 + (t + acc));
            acc ^= Integer.rotateLeft(acc, v & 0x1f);
            mix = v - ((acc + state) * 783 ^ ((v | v) ^ v & 0xd9));

            total -= (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Same gcd scheme as the other pair methods; both adjusted operands are at least 1, so
     * Euclid's loop starts with a nonzero divisor.
     */
    public long combineGcd(int x, int y) {
        int[] taps = new int[2];
        int v = x ^ y ^ this.seed;
        int rev = Integer.reverse(v) ^ 0x10ee712f;
        int base = v + (284061999 - x);
        int acc = 284061999 - base * 284061999;
        int shift = base & 0x1f;
        // Read as (rev + (...)) ^ (base - seed), since + and - bind tighter than ^.
        int spread = rev + ((base << shift) + (Integer.reverseBytes(this.seed) ^ base)) ^ base - this.seed;

        taps[0] = acc >> shift;
        taps[1] = (spread + spread) * 669;

        // XORs acc with base shifted left by each tap's low five bits, one tap per pass.
        for (int i = 0; i < 2; i++) acc ^= base << (taps[i] & 0x1f);

        int fold = base + (((this.seed | base) ^ base & 0xab) - Integer.rotateRight(base, acc & 0x1f));

        // Euclid's gcd of the two adjusted magnitudes
        long a = Math.abs((long) x) + (fold & 0xff) + 1L;
        long b = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (b != 0L) {
            long rem = a % b;
            a = b;
            b = rem;
        }
        // fold ^ (rotateLeft(acc, 17) + spread) is sign-extended to long before it meets the gcd.
        return a ^ (fold ^ Integer.rotateLeft(acc, 17) + spread);
    }

    /**
     * Generates min(64, max(0, count)) longs; count seeds mix, and shifted is recomputed from acc
     * each step.
     */
    public List<Long> expandLongs(int count) {
        int acc = 284062074;
        int mix = Integer.reverse(this.seed ^ count) ^ 0x10ee717a;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int shifted = acc >> (this.seed & 0x1f);
            // i & 0x1f wraps at 32, so steps 5 and 37 use the same shift.
            int shift = i & 0x1f;
            if (mix >>> shift == shifted) {
                int t = acc ^ shifted;
                acc = Integer.rotateLeft(t, t & 0x1f);
            } else {
                mix ^= Integer.rotateLeft(shifted, this.seed & 0x1f) ^ (acc ^ mix);
            }
            // Read as (acc - (...)) ^ rotateLeft(shifted, shift) ^ shifted ^ (mix ^ i) ^ (shifted
            // + mix).
            acc = acc - (mix >>> (mix & 0x1f) ^ (Integer.bitCount(shifted) ^ mix)) ^ Integer.rotateLeft(shifted, shift)
                    ^ shifted ^ (mix ^ i) ^ shifted + mix;

            out.add((long) (Integer.rotateLeft(acc, 30) - mix ^ shifted) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    // Reads the input from its last character backwards.
    public int hashPrefix(String input, int key) {
        // key is XORed with seed to start mix; only the first 64 characters are read.
        int mix = key ^ this.seed;
        int acc = 284061827;
        int state = Integer.reverse(mix) ^ 0x10ee7083;

        if (input == null) input = "";
        final int maxLen = 64;
        final int n = Math.min(input.length(), maxLen);

        for (int i = 0; i < n; i++) {
            // n - 1 - i runs from n - 1 down to 0, so a 70-character input is read from index 63
            // down to 0 and its last six characters are never seen.
            char c = input.charAt(n - 1 - i);

            // highestOneBit keeps only the top set bit of the char: 'a' (97) gives 64, so every
            // character in 64..127 adds the same value here.
            acc = state - this.seed + (Integer.highestOneBit(c) ^ acc) ^ acc;

            int round = 3;
            do {
                // Three rounds; round is 3, 2, 1 in the body and enters through acc - round.
                state = state - ((acc + state) * 615 ^ (state ^ mix)) - (acc - round);
            } while (--round > 0);

            // mix - (mix - state) equals state under wraparound, so mix becomes state * c minus
            // acc shifted by the seed's low five bits.
            mix = (mix - (mix - state)) * c - (acc >> (this.seed & 0x1f));
        }

        return Integer.rotateLeft(acc, 21) ^ mix ^ state;
    }

    /**
     * Builds pieces from index n - 1 down to 0 of the first 64 characters, so the pieces
     * concatenate to that prefix reversed; "abc" could yield ["cb", "a"] or ["cba"]. Null or empty
     * input gives an empty list, and no piece is empty.
     */
    public List<String> splitReversed(String input) {
        int acc = 284061648;
        int mix = Integer.reverse(this.seed) ^ 0x10ee6fd0;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            int shift = c & 0x1f;
            Integer.rotateLeft(acc, shift);

            // (acc | acc) is acc and mix - mix is 0, so each pass adds acc with the bits of 0x1f5
            // cleared to mix.
            for (int j = 0; j < 3; j++) {
                mix += ((acc | acc) ^ acc & 0x1f5) + (mix - mix);
            }

            Integer.highestOneBit(mix);

            // acc becomes mix rotated right by the character's low five bits, carrying both into
            // the next step.
            acc = Integer.rotateRight(mix, shift);
            cur.append(c);

            // The piece ends when bits 0 and 1 of the mix, which includes the seed, are both zero.
            if (((Integer.rotateLeft(acc, 17) ^ this.seed ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns one long per position of the first 32 entries; total starts at 0 and each packed
     * term is subtracted, wrapping modulo 2^64.
     */
    public long[] deriveLongs(int[] in) {
        int state = this.seed;
        int acc = 284061397;
        int mix = Integer.reverse(state) ^ 0x10ee6ed5;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int item = in[i];

            int t = acc - (mix + this.seed ^ ((state | mix) ^ state & 0x316));
            int u = mix ^ ((t | this.seed) ^ t & 0x14b);
            acc = t + (u + state);
            int w = ((u | acc) ^ acc & 0x2c7) + (acc + this.seed);

            // A signed comparison of acc, with some bits masked, against acc itself; the else
            // branch rebuilds state from acc, w and seed.
            if (((acc | w) ^ acc & 0x3dd) >= acc) {
                acc -= Integer.lowestOneBit(w) ^ acc;
            } else {
                state = (acc >>> (this.seed & 0x1f)) + (w + this.seed);
            }

            mix = state + acc;

            total -= (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    // Scales each value by a hashed factor in [1..128] divided by |state| + 1.
    public double[] scaleDoubles(double[] items) {
        // Each output is items[i] times a positive, finite multiplier, so NaN stays NaN and
        // infinities keep their sign.
        int state = this.seed;
        int acc = 284061689;
        int mix = Integer.reverseBytes(state) ^ 0x10ee6ff9;

        final int n = (items == null) ? 0 : Math.min(items.length, 32);
        final double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(items[i]);

            state ^= (Integer.reverseBytes(state) ^ state) - (mix + acc) * 453;

            int rounds = 4;
            int t;
            do {
                t = (state + acc) * 751
                        - ((Integer.rotateLeft(acc, this.seed & 0x1f) ^ (acc + this.seed) * 61 | state) ^ state & 0x47);
            } while (--rounds > 0);

            mix = t - Integer.rotateLeft(state, t & 0x1f);
            acc += Integer.rotateLeft(state, this.seed & 0x1f);

            // The factor (x & 0x7f) + 1.0 is 1..128 and the divisor |mix| + 1.0 is at least 1,
            // computed in double so Integer.MIN_VALUE gives 2147483649.0. For example, 10.0 with
            // masked bits 3 and mix = -1 gives 10.0 * 4.0 / 2.0 = 20.0.
            out[i] = items[i] * (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    // Routes each int (last item first) to one of `lim` buckets (0..lim-1).
    public Map<Integer, List<Integer>> bucketIndices(int[] in) {
        // lim fixes the bucket count at 8; keys appear in first-use order, and an unused bucket
        // has no key at all.
        int lim = 8;

        int acc = 284061711;
        int mix = Integer.bitCount(this.seed) ^ 0x10ee700f;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Reads the capped prefix backwards, so with more than 32 items index 31 comes first.
            int item = in[n - 1 - i];

            // Four rounds in which the item enters only as a rotate distance of the seed, item &
            // 0x1f.
            for (int j = 0; j < 4; j++) {
                int t = mix + ((this.seed + this.seed) * 153 - Integer.rotateRight(this.seed, item & 0x1f));
                mix = t ^ (this.seed >>> (this.seed & 0x1f) ^ t + j);
            }

            int spread = Integer.rotateRight(this.seed, this.seed & 0x1f) + Integer.rotateRight(this.seed, acc & 0x1f);
            acc = (mix + spread) * 225 ^ (spread ^ Integer.reverse(this.seed));
            int rotated = Integer.rotateRight(this.seed, mix & 0x1f);
            mix = rotated + rotated * this.seed;

            // Clearing the sign bit before % keeps b in 0..7.
            int b = ((Integer.rotateLeft(acc, 2) - mix ^ this.seed) & 0x7fffffff) % lim;

            List<Integer> lst = out.get(b);
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(b, lst); }
            // Lists store item ^ mix with the mix just computed, not the raw item, in processing
            // order within each bucket.
            lst.add(item ^ mix);
        }

        return out;
    }

    // Mixes a small int matrix (up to 16x16, null rows skipped).
    public long digestMatrix(int[][] in) {
        // Rows beyond 16 and cells beyond column 16 are ignored, and null rows are skipped; a null
        // or empty matrix returns the packed starting registers.
        int state = this.seed;
        int acc = 284061644;
        int mix = Integer.reverseBytes(state) ^ 0x10ee6fcc;

        final int r = (in == null) ? 0 : Math.min(in.length, 16);

        for (int row = 0; row < r; row++) {
            int[] rr = in[row];
            if (rr == null) continue;

            final int c = Math.min(rr.length, 16);
            for (int col = 0; col < c; col++) {
                // in[row][col] reads the same array as rr.
                int cell = in[row][col];

                int t = mix ^ ((mix | acc) ^ mix & 0x17c);
                int u = acc + acc - Integer.rotateLeft(state, acc & 0x1f);
                int w = t - (acc + t ^ (t ^ acc));

                for (int j = 0; j < 4; j++) {
                    // acc + u > u is a signed test that wraps, so it differs from acc > 0 when the
                    // sum overflows; acc or w changes each pass, so passes can switch branch.
                    if (acc + u > u) {
                        acc += ((this.seed | w) ^ w & 0xa1) - (w ^ cell);
                    } else {
                        w += (acc + acc) * 123;
                    }
                }

                mix = w ^ acc * u - (u + cell);
                state = (Integer.reverseBytes(cell) ^ u ^ ((cell | u) ^ u & 0x20f)) + u;
            }
        }

        // High word from the final mix, low word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * One mixed int per position over the first 32, with registers carried across positions.
     */
    public int[] rollInts(int[] in) {
        int state = this.seed;
        int acc = 284061220;
        int mix = Integer.bitCount(state) ^ 0x10ee6e24;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int item = in[i];

            state += this.seed + state ^ (Integer.reverseBytes(mix) ^ mix);
            acc -= Integer.lowestOneBit(mix) ^ state;
            mix -= this.seed ^ state ^ (Integer.reverse(acc) ^ acc);

            // mix ^ mix is 0, so the first branch runs exactly when mix is zero or positive.
            if ((mix ^ mix) <= mix) {
                mix -= item * mix;
            } else {
                acc = (acc ^ Integer.reverseBytes(state)) + mix;
            }

            out[i] = Integer.rotateLeft(acc, 14) + mix ^ state;
        }

        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs whose low word is always the same constant; only the high
     * word varies with n, seed and step.
     */
    public List<Long> generateRolling(int n) {
        int mix = this.seed ^ n;
        int g = Integer.bitCount(mix) ^ 0x10ee6f65;

        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // The rotate distance is ((mix ^ ...) - (constant >>> (g & 0x1f))) & 0x1f, since -
            // binds tighter than &.
            int t = (this.seed + g) * 431 + Integer.rotateLeft(g,
                    (mix ^ ((g | i) ^ g & 0x367 ^ 0x10ee6d44)) - (284061541 >>> (g & 0x1f)) & 0x1f);

            int[] dd = new int[2];
            dd[0] = 284061541 - this.seed;
            dd[1] = this.seed + g;

            // Two rounds, one per dd entry, each read as g += (constant - t) ^ (dd[j] + g).
            for (int j = 0; j < 2; j++) g += 284061541 - t ^ dd[j] + g;

            // t ^ g ^ t equals g, so mix takes g's current value.
            mix = t ^ g ^ t;
            g ^= (284061541 >>> (g & 0x1f)) - (Integer.bitCount(this.seed) ^ g);

            out.add((long) (Integer.rotateLeft(284061541, 9) - g ^ mix) << 32 ^ 284061541 & 0xffffffffL);
        }

        return out;
    }

    // Like digestMatrix, but reads each row from its last cell backwards.
    public long digestMatrixReversed(int[][] in) {
        // Each row is capped at 16 cells before the reverse walk, so a longer row is read from
        // column 15 down to 0, not from its last cell.
        int state = this.seed;
        int acc = 284061992;
        int mix = Integer.reverseBytes(state) ^ 0x10ee7128;

        int r = (in == null) ? 0 : Math.min(in.length, 16);

        for (int rr = 0; rr < r; rr++) {
            int[] row = in[rr];
            if (row == null) continue;

            int c = Math.min(row.length, 16);

            for (int i = 0; i < c; i++) {
                int cell = in[rr][c - 1 - i];

                int t = mix - (((mix | mix) ^ mix & 0xcd) + Integer.rotateLeft(state, mix & 0x1f));
                int u = (state >> (state & 0x1f)) - ((t | acc) ^ t & 0x161);

                // u -= u * t is u * (1 - t) under wraparound, applied twice.
                for (int j = 0; j < 2; j++) {
                    u -= u * t;
                }

                // Integer.reverse moves bits 31 and 30 of the cell to bits 0 and 1, so those two
                // cell bits, XORed with acc's low bits, choose the case.
                switch ((Integer.reverse(cell) ^ acc) & 3) {
                    case 0: t += u + acc - (Integer.lowestOneBit(t) ^ acc); break;
                    case 1: acc ^= (acc ^ cell) - (Integer.reverseBytes(this.seed) ^ u); break;
                    case 2: acc ^= Integer.rotateLeft(acc, cell & 0x1f) ^ (Integer.reverseBytes(acc) ^ t); break;
                    case 3: acc += acc ^ cell; break;
                    default: acc ^= acc - this.seed; break;
                }

                mix = t - (Integer.reverse(cell) ^ u);
                state = u + acc - (u ^ Integer.reverseBytes(mix));
                acc ^= cell ^ mix;
            }
        }

        return (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes in through a Hasher constructed on each call and its mixSingle, then mixes the
     * returned value with the seed.
     */
    public int mixWithHelper(int in) {
        Hasher s = new Hasher();
        int helped = s.mixSingle(in);

        int mix = this.seed ^ helped;
        int rev = Integer.reverseBytes(mix) ^ 0x10ee6fd6;
        // rev >> 22 keeps rev's top ten bits, sign-extended.
        int acc = 284061654 - (rev >> 22);
        int t = mix - acc * mix;

        for (int j = 0; j < 3; j++) {
            if (acc << (this.seed & 0x1f) >= t) {
                acc = t >> (acc & 0x1f) ^ rev - t;
            } else {
                acc -= ((rev | t) ^ rev & 0x1c3) + Integer.rotateRight(t, rev & 0x1f);
            }
        }

        int u = rev - ((t ^ t) + (t ^ acc));
        // Shift binds tighter than ^, so this is ((helped + acc) * 3) ^ (u << (u & 0x1f)) ^ u ^ (t
        // ^ rotateLeft(acc, 24)).
        return (helped + acc) * 3 ^ u << (u & 0x1f) ^ u ^ (t ^ Integer.rotateLeft(acc, 24));
    }

    /**
     * Same gcd scheme as the other pair methods, after a two-round mix and a signed branch on acc
     * * m.
     */
    public long combineRemainder(int x, int y) {
        int v = x ^ y ^ this.seed;
        int bits = Integer.bitCount(v) ^ 0x10ee6f13;
        int t = v - (v + bits) * 275;
        int m = bits + (bits - x);
        int acc = 284061459 + (t + x - (284061459 >>> (this.seed & 0x1f)));

        // The do-while runs twice, with round 2 then 1.
        int round = 2;
        do {
            if (Integer.rotateLeft(acc, t & 0x1f) > t) {
                t = (acc | x) ^ acc & 0x189;
            } else {
                acc ^= (t + round) * 439 + (t << (this.seed & 0x1f));
            }
        } while (--round > 0);

        // t - (t + seed) is -seed under wraparound, so u starts as the negated seed.
        int u = t - (t + this.seed);
        if (acc * m > x) {
            int w = u ^ Integer.rotateRight(acc, x & 0x1f) + (m + x);
            u = w + (Integer.lowestOneBit(w) ^ acc);
        } else {
            m = this.seed * u - Integer.rotateRight(u, acc & 0x1f);
        }

        int fold = u + (this.seed * acc ^ (u ^ acc));

        // Euclid's gcd of the two adjusted magnitudes
        long a = Math.abs((long) x) + (fold & 0xff) + 1L;
        // Both operands are at least 1, so Euclid's loop starts with a nonzero divisor.
        long b = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (b != 0L) {
            long rem = a % b;
            a = b;
            b = rem;
        }
        // Read as fold ^ (rotateLeft(acc, 28) - m), sign-extended before it meets the gcd.
        return a ^ (fold ^ Integer.rotateLeft(acc, 28) - m);
    }

    /**
     * Combines w and v into one int; w enters both through the XOR with v and seed and again when
     * r is formed.
     */
    public int mixPairInt(int w, int v) {
        int mixed = v ^ w ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x10ee7147;
        int t = 284062023 + bits;
        // t - t * 697 equals -696 * t under wraparound.
        int x = t - t * 697;
        int y = mixed - (Integer.rotateLeft(bits, this.seed & 0x1f) - (x - x));
        int r = x - (w + y);

        // m only counts 4 down to 1; y does not change here, so every round uses the same rotation
        // distance and subtrahend.
        for (int m = 4; m > 0; m--) {
            r = (Integer.rotateRight(bits, y & 0x1f) ^ r) - (Integer.lowestOneBit(y) ^ y);
        }

        return Integer.rotateLeft(r, 2) + bits ^ y;
    }

    /**
     * One byte per position over the first 32; key is XORed with seed, and the input byte enters
     * through (b + state) * 821, sign-extended.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int mix = key ^ this.seed;
        int acc = 284061365;
        int state = Integer.reverse(mix) ^ 0x10ee6eb5;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            int t = acc ^ ((this.seed | state) ^ state & 0x2de);
            int u = t ^ (mix ^ t);
            int mixShift = mix & 0x1f;
            int stateShift = state & 0x1f;
            Integer.rotateLeft(state, stateShift);

            for (int j = 0; j < 3; j++) {
                // Three rounds that change only u.
                u += (this.seed | u) ^ u & 0x261;
            }

            mix -= (state >>> mixShift) + u * mix;
            acc = u + ((mix << stateShift) + (b + state) * 821);

            // Only the low eight bits of the final mix survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 5) - state ^ mix);
        }

        return out;
    }

    /**
     * Maps v and the seed to one int through a fixed number of steps.
     */
    public int mixSingle(int v) {
        int mixed = this.seed ^ v;
        int acc = 284062138;
        int rev = Integer.reverse(mixed) ^ 0x10ee71ba;

        int t = mixed + (rev + rev) * 563;
        int u = rev - ((0x10ee71ba ^ t) - ((t | t) ^ t & 0x1a1));

        for (int i = 0; i < 2; i++) {
            // u - u is 0 and t does not change in this loop, so both passes take the first branch
            // exactly when t is negative.
            if (u - u > t) {
                u += (u | u) ^ u & 0x2e8;
            } else {
                acc ^= Integer.lowestOneBit(t) ^ acc;
            }
        }

        // Read as t ^ (rotateLeft(acc, 12) + ((v + t) ^ (...))).
        return t ^ Integer.rotateLeft(acc, 12) + (v + t ^ ((u | acc) ^ acc & 0x278));
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals key, or -1; key also
     * seeds mix and acc.
     */
    public int findMatchIndex(int[] in, int key) {
        int mix = this.seed ^ key;
        int acc = 0x10ee71a8 ^ Integer.reverse(mix);

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int item = in[i];

            int t = (mix + item) * 905;
            acc -= Integer.rotateLeft(t, mix & 0x1f) ^ t * item;

            switch (acc + acc & 3) {
                case 0: t ^= (t + acc) * 225 ^ Integer.rotateRight(mix, item & 0x1f); break;
                case 1: t += mix + acc ^ (t ^ t); break;
                case 2: mix += (this.seed | mix) ^ mix & 0x2a3; break;
                default: mix += (this.seed + mix) * 545 ^ ((t | this.seed) ^ t & 0xd9); break;
            }

            int u = t ^ ((acc | acc) ^ acc & 0x21f);
            mix -= acc >>> (item & 0x1f) ^ u * u;

            // Read as (rotateLeft(u, 26) + acc) ^ mix; a later match overwrites an earlier one.
            if ((Integer.rotateLeft(u, 26) + acc ^ mix) == key) idx = i;
        }

        return idx;
    }

    /**
     * total starts at 0 and each packed term is subtracted, wrapping modulo 2^64, so out[i] is
     * minus the sum of the first i + 1 terms.
     */
    public long[] accumulateHashes(int[] in) {
        int state = this.seed;
        int acc = 284061249;
        int mix = Integer.reverseBytes(state) ^ 0x10ee6e41;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int item = in[i];

            state ^= (mix + item) * 715 ^ ((acc | item) ^ acc & 0x1d4);
            int t = acc ^ mix - acc;

            // The low two bits of the masked t pick a case 0..3.
            switch (((t | this.seed) ^ t & 0x289) & 3) {
                case 0: t = (item ^ t) - (t + this.seed) * 499; break;
                case 1: mix += Integer.reverseBytes(mix) ^ mix ^ t - state; break;
                case 2: state = this.seed + t + (t << (state & 0x1f)); break;
                case 3: state -= state - item ^ (this.seed + state) * 647; break;
                default: t += state + t; break;
            }

            acc = t + (mix ^ t);
            // Read as mix += (mix + acc) ^ (mix << (state & 0x1f)).
            mix += mix + acc ^ mix << (state & 0x1f);

            total -= (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    // Routes each int (last item first) to one of 4 buckets.
    public Map<Integer, List<Integer>> bucketIndicesReversed(int[] in) {
        // Keys are 0..3 in first-use order; state is reset from mix at the end of each step, so
        // the next item starts from that value.
        int state = this.seed;
        int acc = 284061909;
        int mix = Integer.reverse(state) ^ 0x10ee70d5;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Reads the capped prefix backwards, from index n - 1 down to 0.
            int item = in[n - 1 - i];

            // Shifts mix left by acc's low five bits, then keeps two bits for the case.
            switch (mix << (acc & 0x1f) & 3) {
                case 0: acc -= Integer.rotateRight(mix, item & 0x1f) - (Integer.bitCount(state) ^ state); break;
                case 1: mix = (mix + mix) * 275 + (state ^ mix); break;
                case 2: state += Integer.reverse(item) ^ mix; break;
                case 3: state += (mix ^ mix) + state * item; break;
                default: mix += Integer.bitCount(mix) ^ mix; break;
            }

            int[] taps = new int[2];
            acc = state << (item & 0x1f) ^ acc - acc + Integer.rotateRight(acc, this.seed & 0x1f);
            taps[0] = mix ^ Integer.reverseBytes(item);
            taps[1] = state * acc;

            // acc ^ acc is 0, so each pass sets acc to highestOneBit(taps[j]) ^ state.
            for (int j = 0; j < 2; j++) {
                acc = (acc ^ acc) + (Integer.highestOneBit(taps[j]) ^ state);
            }

            mix = acc ^ acc;

            // Clearing the sign bit before % 4 keeps b in 0..3.
            int b = ((Integer.rotateLeft(acc, 28) + mix ^ mix) & 0x7fffffff) % 4;

            List<Integer> lst = m.get(b);
            if (lst == null) { lst = new ArrayList<Integer>(); m.put(b, lst); }
            lst.add(item ^ mix);
            state = mix;
        }

        return m;
    }

    /**
     * Generates min(64, max(0, n)) longs, with rev counting down from count - 1 to 0 and mixing
     * into the switch cases.
     */
    public List<Long> generateTail(int n) {
        int mix = this.seed ^ n;
        int acc = 284061570;
        int state = Integer.reverse(mix) ^ 0x10ee6f82;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int k = 0; k < count; k++) {
            int rev = count - 1 - k;

            state += Integer.lowestOneBit(state) ^ acc ^ (mix ^ state);

            // reverse(mix) ^ mix keeps two low bits, mixing bits 0 and 1 with bits 31 and 30, to
            // pick the case.
            switch ((Integer.reverse(mix) ^ mix) & 3) {
                case 0: state ^= (rev | acc) ^ acc & 0x379; break;
                case 1: acc ^= state - rev; break;
                case 2: state += rev + mix; break;
                default: acc = state * state; break;
            }

            for (int j = 0; j < 4; j++) {
                if ((mix ^ mix) != 6) {
                    state = (acc + mix) * 615;
                } else {
                    acc += acc - acc + (Integer.highestOneBit(this.seed) ^ acc);
                }
            }

            acc ^= (Integer.lowestOneBit(mix) ^ acc) + (Integer.reverse(mix) ^ state);
            mix += mix ^ mix ^ (Integer.reverse(this.seed) ^ acc);

            // High word from the final mix, low word is acc zero-extended.
            out.add((long) (Integer.rotateLeft(acc, 30) - state ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    // Mixes the items, then sorts the mixed values with a stable insertion sort.
    public int[] insertionSortInts(int[] in, boolean desc) {
        // Same sort as sortInts on a different mix; the sorted values are mixed values, not the
        // input items.
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x10ee71e7;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] a = new int[n];

        for (int i = 0; i < n; i++) {
            int item = in[i];

            // A single pass with k = 0, and reverse(0) is 0, so the test compares state itself
            // with 26.
            for (int k = 0; k < 1; k++) {
                if ((Integer.reverse(k) ^ state) > 26) {
                    acc += (state << (item & 0x1f)) - 1915194274;
                } else {
                    state += state - k - (acc >> (k & 0x1f));
                }
            }

            state -= Integer.rotateLeft(acc, acc & 0x1f);
            Integer.rotateRight(state, this.seed & 0x1f);
            Integer.highestOneBit(state);
            acc = (state | 0x10ee71e7) ^ state & 0x27d;

            // Each value combines a fixed rotation of a constant with the state and acc reached
            // after this item.
            a[i] = Integer.rotateLeft(284062183, 20) ^ state ^ acc;
        }

        // Same insertion sort as in sortInts; the strict comparison keeps equal values in their
        // original order.
        for (int i = 1; i < a.length; i++) {
            int x = a[i];
            int j = i - 1;
            while (j >= 0 && (desc ? (a[j] < x) : (a[j] > x))) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = x;
        }

        return a;
    }
}
